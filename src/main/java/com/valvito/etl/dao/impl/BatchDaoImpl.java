/*
 * Hibernate DAO for Batch rows built on BaseDao. The page query builds a Criteria from optional
 * filters and one sort order. The batchId lookup runs positional HQL, and the other methods hand a
 * uuid, an entity or a whole-table read to BaseDao.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.BatchDao;
import com.valvito.etl.model.Batch;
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
 * 类描述：Batch Dao实现类
 */
public class BatchDaoImpl extends BaseDao<Batch> implements BatchDao {

	/**
	 * 方法描述：按分页方式查询批次，批次编号和名称为不区分大小写的模糊匹配，默认按批次编号升序
	 */
	public Page selectBatchByPage(Map params, int pageNo, int pageSize, String orderBy, Boolean isAsc) {
		// Each filter is added only when StringUtil.isNotNullOrEmpty accepts its value; with a
		// null map no filter applies and the page covers every batch.
		Criteria c = getCriteria(Batch.class);
		if (params != null) {
			String batchId = (String) params.get("batchId");
			String batchName = (String) params.get("batchName");
			if (StringUtil.isNotNullOrEmpty(batchId)) {
				// ANYWHERE wraps the value as %value%, so a batchId filter of "ab" also matches
				// "XAB1".
				c.add(Restrictions.ilike("batchId", batchId, MatchMode.ANYWHERE));
			}
			if (StringUtil.isNotNullOrEmpty(batchName)) {
				c.add(Restrictions.ilike("batchName", batchName, MatchMode.ANYWHERE));
			}
		}
		// The caller's order is used only when both orderBy and isAsc are given; if either is null
		// the page falls back to batchId ascending.
		if (orderBy != null && isAsc != null) {
			c.addOrder(isAsc ? Order.asc(orderBy) : Order.desc(orderBy));
		} else {
			c.addOrder(Order.asc("batchId"));
		}
		return pagedQuery(c, pageNo, pageSize);
	}

	/**
	 * 方法描述：根据批次编号查询批次，不存在时为null
	 */
	public Batch selectBatchByBatchId(String batchId) {
		// uniqueResult gives null when nothing matches and throws when more than one row shares
		// the batchId.
		Query query = getSession().createQuery("from Batch t where t.batchId = ?");
		query.setParameter(0, batchId);
		return (Batch) query.uniqueResult();
	}

	public Batch insertOrUpdateBatch(Batch batch) {
		super.insertOrUpdate(batch);
		return batch;
	}

	public void deleteBatchById(String uuid) {
		super.removeById(uuid);
	}

	public void deleteBatchByIds(String[] uuids) {
		super.deleteByIds(Batch.class, uuids);
	}

	public List<Batch> selectAllBatch() {
		return super.getAll();
	}

	/**
	 * 方法描述：根据批次uuid查询批次
	 */
	public Batch selectBatchById(String uuid) {
		return super.get(uuid);
	}

	public Batch selectBatchByUuid(String uuid) {
		return super.get(uuid);
	}

	/**
	 * 方法描述：查询所有批次
	 */
	public List<Batch> selectTaskByTaskId() {
		return super.getAll();
	}
}
