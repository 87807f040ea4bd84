/*
 * Reads and writes BatchHisDetailInfo records, which are looked up by jobId and dataDate and carry
 * a count and a sumCount. Simple lookups, bulk updates and deletes run positional HQL on the
 * session from BaseDao, while filtered searches build a Criteria. The inherited pagedQuery turns
 * either form into a Page. No method keeps state of its own; each one takes the current session
 * when it is called.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.BatchHisDetailInfoDao;
import com.valvito.etl.model.BatchHisDetailInfo;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.DateUtil;
import com.valvito.rmplatform.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class BatchHisDetailInfoDaoImpl extends BaseDao<BatchHisDetailInfo> implements BatchHisDetailInfoDao {
	
	
	public List<BatchHisDetailInfo> selectBatchHisDetailInfoAll() {
		return super.getAll();
	}
	
	/**
	 * Returns every record whose jobId equals the argument exactly, and an empty list when none
	 * match.
	 */
	public List<BatchHisDetailInfo> selectBatchHisDetailInfoByBatchId(
			String jobId) {
		Session session = super.getSession();
		Query query = session.createQuery("from BatchHisDetailInfo bh where bh.jobId = ?");
		query.setParameter(0, jobId);
		List<BatchHisDetailInfo> list = query.list();
		return list;
	}

	/**
	 * Works in two steps. HQL first finds the highest count for the jobId and date, then a
	 * Criteria fetches the rows with that count. The first of those rows is returned, or null when
	 * the list is empty. Example: counts 1, 2 and 3 on that date give maxcount 3 and return the
	 * row with count 3.
	 */
	@Override
	public BatchHisDetailInfo selectBatchHisDetailInfoByMaxCount(String jobId, Date asofdate) {
		Session session = super.getSession();
		Query query = session.createQuery("SELECT MAX(bt.count) FROM BatchHisDetailInfo bt WHERE bt.jobId = ? and bt.dataDate =? ");
		query.setParameter(0, jobId);
		query.setDate(1, asofdate);
		Integer maxcount = (Integer) query.uniqueResult();
		Criteria c=getCriteria(BatchHisDetailInfo.class);
		c.add(Restrictions.eq("jobId", jobId));
		c.add(Restrictions.eq("dataDate", asofdate));
		c.add(Restrictions.eq("count", maxcount));
		List<BatchHisDetailInfo> list = c.list();
		BatchHisDetailInfo info=null;
		if(list.size()>0){
			info=list.get(0);
		}
		return info;
	}
	
	/**
	 * Bulk HQL delete of all rows for the jobId. It runs in the database directly, so entities
	 * already loaded in this session are not removed from it.
	 */
	public void deleBatchHisDetailInfoByBatchId(String jobId) {
		Session session = super.getSession();
		Query query = session.createQuery("delete from BatchHisDetailInfo ph where ph.jobId = ?");
		query.setParameter(0, jobId);
		query.executeUpdate();
	}

	public void insertOrUpdate(BatchHisDetailInfo info) {
		super.insertOrUpdate(info);
	}

	/**
	 * Searches by the jobId, batchId, dataDate and count strings in params. When all four are null
	 * or empty, it switches to an HQL query that returns only rows whose count equals sumCount.
	 * Otherwise it builds a Criteria from whichever filters are present.
	 */
	public Page selectBatchHisDetailInfoByPage(Map params, int pageNo, int pageSize, String orderBy, Boolean isAsc){
		String jobId = (String) params.get("jobId");
		String batchId= (String) params.get("batchId");
		String dataDate=(String) params.get("dataDate");
		String count=(String) params.get("count");
		Criteria c=getCriteria(BatchHisDetailInfo.class);
		if(!StringUtil.isNotNullOrEmpty(dataDate) && !StringUtil.isNotNullOrEmpty(jobId) && !StringUtil.isNotNullOrEmpty(count) && !StringUtil.isNotNullOrEmpty(batchId)){
			//根据log表中count和sumcount判断，当log表中count=sumcount,才查询出来
			String hql="";
			//orderBy拼入HQL，仅接受属性名格式
			if(orderBy==null || isAsc==null || !orderBy.matches("\\w+(\\.\\w+)*") || "count".equals(orderBy)||"sumCount".equals(orderBy)){
				// orderBy goes into the HQL text only when it matches a dotted property-name
				// pattern and is not count or sumCount. In every other case, including a null
				// orderBy or isAsc, the order is startTime descending. Example: orderBy jobId with
				// isAsc false gives order by jobId desc.
				hql=" select bh from BatchHisDetailInfo bh where bh.count=bh.sumCount order by startTime desc";
			}else if(isAsc){
				hql=new StringBuilder(" select bh from BatchHisDetailInfo bh where bh.count=bh.sumCount order by ").append(orderBy).toString();
			}else{
				hql=new StringBuilder(" select bh from BatchHisDetailInfo bh where bh.count=bh.sumCount order by ").append(orderBy).append(" desc").toString();
			}
			return pagedQuery(hql, pageNo, pageSize);
		}
		if(StringUtil.isNotNullOrEmpty(dataDate)){
			// dataDate must be in yyyy-MM-dd form and is matched exactly as a date.
			Date startDate = DateUtil.convertStringToDate(dataDate, "yyyy-MM-dd");
			c.add(Restrictions.eq("dataDate", startDate));
		}

		if (StringUtil.isNotNullOrEmpty(jobId)) {
			// jobId and batchId are case-insensitive substring matches.
			c.add(Restrictions.ilike("jobId", jobId, MatchMode.ANYWHERE));
		}
		if (StringUtil.isNotNullOrEmpty(batchId)) {
			c.add(Restrictions.ilike("batchId", batchId, MatchMode.ANYWHERE));
		}
		if (StringUtil.isNotNullOrEmpty(count)) {
			// count is parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException.
			c.add(Restrictions.eq("count", Integer.parseInt(count)));
		}
		if (orderBy != null && isAsc != null) {
			if (isAsc)
				c.addOrder(Order.asc(orderBy));
			else
				c.addOrder(Order.desc(orderBy));
		}else{
			// When orderBy or isAsc is missing, the primary order is jobId ascending.
			c.addOrder(Order.asc("jobId"));
		}
		// startTime descending is added after the primary order in both branches, as a tiebreak.
		c.addOrder(Order.desc("startTime"));
		return pagedQuery(c, pageNo, pageSize);
	}

	public List<BatchHisDetailInfo> selectBatchHisDetailInfoByBatchandDate(
			String jobId, Date dataDate) {
		Criteria c=getCriteria(BatchHisDetailInfo.class);
		// Matches jobId exactly and keeps only rows with dataDate on or after the given date.
		c.add(Restrictions.eq("jobId",jobId)).add(Restrictions.ge("dataDate",dataDate));
		List<BatchHisDetailInfo> list = c.list();
		return list;
	}

	@Override
	public void updateBatchsumcount(int sumCount, String jobId, Date dataDate) {
		Session session = super.getSession();
		// Bulk update that sets sumCount on every row for the jobId and dataDate. Entities already
		// loaded in the session keep their old value.
		String hql = "update BatchHisDetailInfo set sumCount = ? where jobId = ? and dataDate =? ";
		Query query = session.createQuery(hql);
		query.setParameter(0, sumCount);
		query.setParameter(1, jobId);
		query.setParameter(2, dataDate);
		query.executeUpdate();
	}

	
	
	/**
	 * Counts rows with the jobId and a dataDate on or after the given one by loading them and
	 * taking the list size. Unlike the paged search, params must hold dataDate as a Date, not a
	 * String, or the cast fails.
	 */
	public int selectBatchHisDetailInfoByCount(Map params){
		Criteria c=getCriteria(BatchHisDetailInfo.class);
		String jobId=(String) params.get("jobId");
		Date dataDate=(Date) params.get("dataDate");
		c.add(Restrictions.eq("jobId",jobId)).add(Restrictions.ge("dataDate",dataDate));
		List<BatchHisDetailInfo> batchHisDetailInfos = c.list();
		if(batchHisDetailInfos!=null){
			return batchHisDetailInfos.size();
		}
		return 0;
	}
	
}
