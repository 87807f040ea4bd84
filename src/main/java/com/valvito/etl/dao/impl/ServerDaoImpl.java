/*
 * Hibernate DAO for Server rows built on BaseDao. The page query combines optional
 * case-insensitive substring filters on serverId and serverName with one sort order. The serverId
 * and serverType lookups run positional HQL, and save, delete and list-all delegate to BaseDao.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.ServerDao;
import com.valvito.etl.model.Server;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 类描述：Server Dao实现类
 */
public class ServerDaoImpl extends BaseDao<Server> implements ServerDao {

	/**
	 * 方法描述：按分页方式查询服务器，服务器编号和名称为不区分大小写的模糊匹配，默认按服务器编号升序
	 */
	public Page selectServerByPage(Map params, int pageNo, int pageSize, String orderBy, Boolean isAsc) {
		Criteria c = getCriteria(Server.class);
		if (params != null) {
			String serverId = (String) params.get("serverId");
			String serverName = (String) params.get("serverName");
			if (StringUtil.isNotNullOrEmpty(serverId)) {
				c.add(Restrictions.ilike("serverId", serverId, MatchMode.ANYWHERE));
			}
			if (StringUtil.isNotNullOrEmpty(serverName)) {
				c.add(Restrictions.ilike("serverName", serverName, MatchMode.ANYWHERE));
			}
		}
		// Both orderBy and isAsc must be non-null for the caller's sort to apply; otherwise rows
		// come back ordered by serverId ascending.
		if (orderBy != null && isAsc != null) {
			c.addOrder(isAsc ? Order.asc(orderBy) : Order.desc(orderBy));
		} else {
			c.addOrder(Order.asc("serverId"));
		}
		return pagedQuery(c, pageNo, pageSize);
	}

	public List<Server> selectAllServers() {
		return super.getAll();
	}

	/**
	 * 方法描述：根据服务器编号查询服务器，不存在时为null
	 */
	public Server selectServerByServerId(String serverId) {
		// uniqueResult returns null for no match and throws if several servers share the serverId.
		Query query = getSession().createQuery("from Server t where t.serverId = ?");
		query.setParameter(0, serverId);
		return (Server) query.uniqueResult();
	}

	@SuppressWarnings("unchecked")
	public List<Server> selectServerByServerType(String serverType) {
		// Unlike the serverId lookup, this can match many rows; Hibernate returns an empty list,
		// not null, when none match.
		Query query = getSession().createQuery("from Server t where t.serverType = ?");
		query.setParameter(0, serverType);
		return query.list();
	}

	public void saveServer(Server server) {
		super.insertOrUpdate(server);
	}

	public void deleteServerById(String uuid) {
		super.removeById(uuid);
	}
}
