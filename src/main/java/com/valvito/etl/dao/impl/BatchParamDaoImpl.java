/*
 * Data access for BatchParam records, which belong to a batch through batchId and are named by
 * paramId. Lookups and the batch-wide delete use positional HQL on the BaseDao session. The paged
 * search builds a Criteria and passes it to pagedQuery.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.BatchParamDao;
import com.valvito.etl.model.BatchParam;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class BatchParamDaoImpl extends BaseDao<BatchParam> implements BatchParamDao {
	
	/**
	 * Deletes by primary-key ids through the base helper.
	 */
	public void deleteBatchParamByIds(String[] ids){
		super.deleteByIds(BatchParam.class, ids);
	}

	public void insertOrUpDate(BatchParam param) {
		super.insertOrUpdate(param);
	}

	/**
	 * Finds the parameter with this paramId inside this batch. uniqueResult gives null when none
	 * match and throws when more than one does.
	 */
	public BatchParam selectBatchParamByParamId(String paramId,String batchId) {
		String sql="from BatchParam bp where bp.paramId = ? and bp.batchId=?";
		Session session = super.getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, paramId);
		query.setParameter(1, batchId);
		BatchParam batchParam=(BatchParam) query.uniqueResult();
		return batchParam;
	}
	
	/**
	 * batchId and paramName filter by case-insensitive substring when present. Sorting is added
	 * only when both orderBy and isAsc are given; there is no default order.
	 */
	public Page<BatchParam> selectBatchParamerByPage(Map params, int pageNo, int pageSize,String orderBy, Boolean isAsc){
		Criteria c=getCriteria(BatchParam.class);
		String batchId=(String) params.get("batchId");
		String paramName=(String) params.get("paramName");
		if(StringUtil.isNotNullOrEmpty(batchId)){
			c.add(Restrictions.ilike("batchId", batchId,MatchMode.ANYWHERE));
		}
		if(StringUtil.isNotNullOrEmpty(paramName)){
			c.add(Restrictions.ilike("paramName", paramName, MatchMode.ANYWHERE));
		}
		if (orderBy != null && isAsc != null) {
			if (isAsc)
				c.addOrder(Order.asc(orderBy));
			else
				c.addOrder(Order.desc(orderBy));
		}
		return pagedQuery(c,pageNo, pageSize);
	}
	
	
	public List<BatchParam> selectBatchParamByBatchId(String batchId){
		Session session = super.getSession();
		String hql = "from BatchParam sp where sp.batchId = ?";
		Query query = session.createQuery(hql);
		query.setParameter(0, batchId);
		List<BatchParam> list = query.list();
		return list;
	}

	public BatchParam selectBatchParamByUUID(String uuid) {
		// Loads by primary key through the inherited get.
		BatchParam batchParam = super.get(uuid);
		return batchParam;
	}

	@Override
	public void deleteBatchParamByBatchId(String batchId) {
		// Bulk HQL delete of every parameter of the batch. It bypasses entities already loaded in
		// the session.
		String sql="delete from BatchParam sp where sp.batchId = ? ";
		Session session = this.getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, batchId);
		query.executeUpdate();
	}

	@Override
	public BatchParam selectBatchParamByParamIdandBatchId(String paramId,
			String batchId) {
		Session session = super.getSession();
		// Applies the same filter as selectBatchParamByParamId, but binds batchId first to follow
		// the order of the placeholders in this HQL.
		String hql = "from BatchParam sp where sp.batchId = ? and sp.paramId = ?";
		Query query = session.createQuery(hql);
		query.setParameter(0, batchId);
		query.setParameter(1, paramId);
		BatchParam batchParam = (BatchParam) query.uniqueResult();
		return batchParam;
	}

	@Override
	public List selectAllBatchParam() {
		List list = super.getAll();
		return list;
	}

}
