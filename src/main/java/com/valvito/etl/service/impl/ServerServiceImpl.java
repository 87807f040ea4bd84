/*
 * Server service that passes most calls straight to ServerDao and adds a connection check.
 * startCheckServer marks each found server as checking, saves it, and sends it a check message
 * through EventMessageSend. updateCheckServerStatus later marks the server as reached when its
 * heartbeat comes in. checkServerByPage pages over an id array supplied by the caller, in memory.
 * Both collaborators arrive through setters and must be set before any method is called.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.ServerDao;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.event.EventMessageSend;
import com.valvito.etl.model.Server;
import com.valvito.etl.service.ServerService;
import com.valvito.rmplatform.dao.support.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：服务器信息Service实现类。
 * 检测状态 checkStatus：ETLContext.CHECK_RUNING 检测中（已向执行端发出检测消息，尚未收到心跳），
 * ETLContext.CHECK_SUCCESS 收到执行端心跳。
 */
public class ServerServiceImpl implements ServerService {

	private ServerDao serverDao;

	private EventMessageSend send;

	public void setSend(EventMessageSend send) {
		this.send = send;
	}

	public void setServerDao(ServerDao serverDao) {
		this.serverDao = serverDao;
	}

	public List<Server> findAllServers() {
		return serverDao.selectAllServers();
	}

	public Page findServerByPage(Map params, int pageNo, int pageSize, String sortField, Boolean isAscending) {
		return serverDao.selectServerByPage(params, pageNo, pageSize, sortField, isAscending);
	}

	public Server findServerByServerId(String serverId) {
		return serverDao.selectServerByServerId(serverId);
	}

	public void saveServer(Server server) {
		serverDao.saveServer(server);
	}

	public List<Server> findServerCombobox(String sServerType) {
		return serverDao.selectServerByServerType(sServerType);
	}

	public void removeServerById(String id) {
		serverDao.deleteServerById(id);
	}

	/** 返回该服务器编号的服务器数量 */
	public int findServerCountByServerId(String serverId) {
		// The lookup returns one Server or null, so the result is 0 or 1.
		return serverDao.selectServerByServerId(serverId) == null ? 0 : 1;
	}

	/** 将这些服务器置为检测中，并向其执行端发出检测消息，执行端以心跳应答 */
	public void startCheckServer(String[] ids) {
		for (String id : ids) {
			Server server = serverDao.selectServerByServerId(id);
			// An id with no matching server is skipped, with no message and no error.
			if (server != null) {
				server.setCheckStatus(ETLContext.CHECK_RUNING);
				// The status is saved before the message is sent, so the heartbeat that answers it
				// is written after CHECK_RUNING and is not overwritten by it.
				serverDao.saveServer(server);
				MessageTask messageTask = new MessageTask();
				messageTask.setMessageType(ETLContext.MANAGEMENT_CHECHSERVER);
				messageTask.setServerUrl(server.getServerUrl());
				send.send(server, messageTask);
			}
		}
	}

	/** 收到执行端心跳：置为在线 */
	public void updateCheckServerStatus(String id) {
		Server server = serverDao.selectServerByServerId(id);
		if (server != null) {
			server.setCheckStatus(ETLContext.CHECK_SUCCESS);
			serverDao.saveServer(server);
		}
	}

	/** 按给定的服务器编号分页，返回其中存在的服务器及其检测状态 */
	public Page checkServerByPage(String[] ids, int pageNo, int pageSize) {
		List<Server> data = new ArrayList<Server>();
		// pageNo counts from 1, and values below 1 act as page 1. For example, pageNo 3 with
		// pageSize 10 gives from = 20, so ids[20] to ids[29] are read, or fewer if the array is
		// shorter.
		int from = Math.max(pageNo - 1, 0) * pageSize;
		for (int i = from; i < ids.length && i < from + pageSize; i++) {
			Server server = serverDao.selectServerByServerId(ids[i]);
			if (server != null) {
				data.add(server);
			}
		}
		// The total is ids.length, not the number of servers found, so a page may hold fewer than
		// pageSize servers when some ids have no row.
		return new Page<Server>(pageNo, pageSize, data, ids.length);
	}
}
