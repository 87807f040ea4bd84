/*
 * Declares the Server persistence operations: a filtered, sorted page query, listing every server,
 * lookup by server id or by server type, and save and delete by uuid.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.Server;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface ServerDao {

	Page selectServerByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);

	List<Server> selectAllServers();

	Server selectServerByServerId(String serverId);

	List<Server> selectServerByServerType(String serverType);

	void saveServer(Server server);

	void deleteServerById(String uuid);
}
