/*
 * Declares server record access: listing, paging, lookup, saving and removal, plus starting and
 * updating server checks.
 */
package com.valvito.etl.service;

import com.valvito.etl.model.Server;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

/**
 * 服务器信息Service接口
 *
 */
public interface ServerService {
	
	List<Server> findAllServers();
	
	public Page findServerByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean isAscending);

	Server findServerByServerId(String serverId);
	
	/**
	 * 保存服务器信息
	 * @param server
	 */
	public void saveServer(Server server);

	/**
	 * Filters the combobox list by a server type string.
	 */
	public List<Server> findServerCombobox(String sServerType);


	public void removeServerById(String id);

	/**
	 * Returns a count for a server id, separate from findServerByServerId, which returns the
	 * record.
	 */
	public int findServerCountByServerId(String serverId);
	
	public void startCheckServer(String[] ids);

	public void updateCheckServerStatus(String id);

	/**
	 * Pages over the given server ids rather than over stored servers.
	 */
	Page checkServerByPage(String[] ids, int pageNo, int pageSize);
}
