/*
 * Generic Hibernate data-access base: a subclass fixes the entity type, the constructor reads that
 * type by reflection, and every helper works on the session bound to the current Spring
 * transaction. The helpers cover load, list, insert-or-merge, delete by entity or id, HQL bulk
 * delete, criteria building, and two paged queries. Each paged query runs a count and a page query
 * and wraps both results in a Page. The session factory must be injected before any call.
 */
package com.valvito.rmplatform.dao.hibernate;

import com.valvito.rmplatform.dao.support.Page;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.impl.CriteriaImpl;

/**
 * 类描述：Hibernate Dao 基类，T 为实体类型，主键为 uuid。
 * 会话取自 Spring 事务中的当前会话。
 */
public class BaseDao<T> {

	protected final Log logger = LogFactory.getLog(getClass());

	private SessionFactory sessionFactory;

	private final Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public BaseDao() {
		// Needs a subclass that names T, as in class XDao extends BaseDao<Server>; calling new
		// BaseDao<Server>() directly leaves Object as the superclass, and this cast throws
		// ClassCastException.
		entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	protected Session getSession() {
		// getCurrentSession returns the session tied to the current transaction; outside a
		// transaction, Hibernate throws instead of opening a new session.
		return sessionFactory.getCurrentSession();
	}

	/** 调用方负责关闭 */
	protected StatelessSession getStatelessSession() {
		return sessionFactory.openStatelessSession();
	}

	@SuppressWarnings("unchecked")
	protected T get(Serializable id) {
		// Returns null when no row has this id.
		return (T) getSession().get(entityClass, id);
	}

	@SuppressWarnings("unchecked")
	protected List<T> getAll() {
		return getSession().createCriteria(entityClass).list();
	}

	/** 无主键时新增，有主键时合并到会话中的同一记录 */
	public void insertOrUpdate(T entity) {
		// Attached entities and entities with a null id go to saveOrUpdate, which either inserts a
		// new row, letting the generator set the id, or keeps tracking the attached entity. A
		// detached entity with an id is merged, which copies its state onto the managed copy and
		// leaves the passed object detached.
		if (getSession().contains(entity) || sessionFactory.getClassMetadata(entity.getClass()).getIdentifier(entity, (SessionImplementor) getSession()) == null) {
			getSession().saveOrUpdate(entity);
		} else {
			getSession().merge(entity);
		}
	}

	protected void remove(T entity) {
		getSession().delete(entity);
	}

	protected void removeById(Serializable id) {
		deleteById(entityClass, id);
	}

	protected void deleteById(Class<?> clazz, Serializable id) {
		// The row is loaded first, so an id with no row is skipped instead of failing.
		Object entity = getSession().get(clazz, id);
		if (entity != null) {
			getSession().delete(entity);
		}
	}

	protected void deleteByIds(Class<?> clazz, Serializable[] ids) {
		for (Serializable id : ids) {
			deleteById(clazz, id);
		}
	}

	/** 对每个值各执行一次带一个参数的 HQL 删除语句 */
	protected void bulkDelete(String hql, Object[] values) {
		for (Object value : values) {
			// hql must hold one positional ? parameter; each value runs its own update, and an
			// empty array runs nothing.
			getSession().createQuery(hql).setParameter(0, value).executeUpdate();
		}
	}

	protected Criteria getCriteria(Class<?> clazz, Criterion... criterions) {
		Criteria c = getSession().createCriteria(clazz);
		for (Criterion criterion : criterions) {
			c.add(criterion);
		}
		return c;
	}

	/** pageNo 从 1 开始；总数查询时暂时去掉排序 */
	@SuppressWarnings("unchecked")
	protected Page pagedQuery(Criteria c, int pageNo, int pageSize) {
		List<Order> orders = new ArrayList<Order>();
		for (Iterator<CriteriaImpl.OrderEntry> it = ((CriteriaImpl) c).iterateOrderings(); it.hasNext();) {
			orders.add(it.next().getOrder());
			it.remove();
		}
		long total = ((Number) c.setProjection(Projections.rowCount()).uniqueResult()).longValue();
		// setProjection(null) alone would keep the projection result shape; ROOT_ENTITY makes
		// list() return entities again.
		c.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
		for (Order order : orders) {
			c.addOrder(order);
		}
		// For example, pageNo 2 with pageSize 20 starts at row 20, and pageNo 0 or below starts at
		// row 0.
		List<T> data = c.setFirstResult(Math.max(pageNo - 1, 0) * pageSize).setMaxResults(pageSize).list();
		return new Page<T>(pageNo, pageSize, data, total);
	}

	/** hql 形如 "select x from ..."，values 依次绑定到位置参数 */
	@SuppressWarnings("unchecked")
	protected Page pagedQuery(String hql, int pageNo, int pageSize, Object... values) {
		// hql must contain "from "; otherwise indexOf returns -1 and substring throws. For
		// example, "select t from Task t where t.id=? order by t.name" becomes "select count(*)
		// from Task t where t.id=? ".
		String countHql = hql.substring(hql.toLowerCase().indexOf("from "));
		int orderAt = countHql.toLowerCase().lastIndexOf("order by");
		if (orderAt >= 0) {
			countHql = countHql.substring(0, orderAt);
		}
		Query count = getSession().createQuery("select count(*) " + countHql);
		Query query = getSession().createQuery(hql);
		for (int i = 0; i < values.length; i++) {
			// Both queries get the same values at the same positions, so the count covers the same
			// rows the page is cut from.
			count.setParameter(i, values[i]);
			query.setParameter(i, values[i]);
		}
		long total = ((Number) count.uniqueResult()).longValue();
		List<T> data = query.setFirstResult(Math.max(pageNo - 1, 0) * pageSize).setMaxResults(pageSize).list();
		return new Page<T>(pageNo, pageSize, data, total);
	}
}
