/*
 * Data access for BatchStatus records, one per job inside a batch, each with a run flag and data
 * and end dates. Searches build a Criteria from a params map, while single-row lookups and bulk
 * updates use positional HQL. findMaxJobIdByBatch derives the next job id from the ids already
 * stored for a batch.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.BatchStatusDao;
import com.valvito.etl.model.BatchStatus;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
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

public class BatchStatusDaoImpl extends BaseDao<BatchStatus> implements BatchStatusDao{
	
	@SuppressWarnings("unchecked")
	public Page selectBatchStatusByPage(Map params, int pageNo, int pageSize,String orderBy, Boolean isAsc) {
		Criteria c=getCriteria(BatchStatus.class);
		String jobId=(String) params.get("jobId");
		String batchId=(String) params.get("batchId");
		String jobName=(String) params.get("jobName");
		String runStatus=(String) params.get("runStatus");
		
		if(StringUtil.isNotNullOrEmpty(jobId))
			c.add(Restrictions.ilike("jobId", jobId,MatchMode.ANYWHERE));
		if(StringUtil.isNotNullOrEmpty(batchId))
			c.add(Restrictions.ilike("batchId", batchId,MatchMode.ANYWHERE));
		if(StringUtil.isNotNullOrEmpty(jobName))
			c.add(Restrictions.ilike("jobName", jobName,MatchMode.ANYWHERE));
		if(StringUtil.isNotNullOrEmpty(runStatus))
			c.add(Restrictions.ilike("runFlag", runStatus,MatchMode.ANYWHERE));
		if (orderBy != null && isAsc != null) {
			if (isAsc)
				c.addOrder(Order.asc(orderBy));
			else
				c.addOrder(Order.desc(orderBy));
		}else{
            c.addOrder(Order.asc("batchId"));		
        }
		return pagedQuery(c,pageNo, pageSize);
	}

    /**
     * Builds the next job id from ids of the form batchId_job_N. The HQL cuts each jobId after
     * that prefix, multiplies the rest by 1 to make it numeric, takes the maximum and casts it to
     * Integer. Example: batch B1 with B1_job_3 and B1_job_12 starts the cut at position 8, finds
     * max 12 and returns B1_job_13. A batch with no jobs returns B1_job_1.
     */
    public String findMaxJobIdByBatch(String batchId){
    	String sql="select max(substr(bs.jobId,length(bs.batchId||'_job_')+1,length(bs.jobId))*1) from BatchStatus bs where bs.batchId = ?";
		Session session = super.getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, batchId);
		Object maxJobId = query.uniqueResult();
		int i=0;
		if(maxJobId!=null){
			i=(Integer)maxJobId;
		}
		return batchId+"_job_"+(i+1);
    }

    public BatchStatus selectBatchStatusByUuid(String uuid){
    	// uniqueResult returns null when no row has this uuid and throws when several do.
    	String sql = "from BatchStatus bs where bs.uuid = ?";
		Session session = super.getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, uuid);
		BatchStatus batchStatus= (BatchStatus) query.uniqueResult();
		return batchStatus;
    }
    
    public BatchStatus selectBatchStatusByJobId(String jobId){
    	// Expects at most one status per jobId; several matches make uniqueResult throw.
    	String sql = "from BatchStatus bs where bs.jobId = ?";
		Session session = super.getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, jobId);
		BatchStatus batchStatus= (BatchStatus) query.uniqueResult();
		return batchStatus;
    }
    
	public void insertOrUpdate(BatchStatus batchStatus) {
		 super.insertOrUpdate(batchStatus);
	}
	
	public void deleteById(String id){
		super.deleteById(BatchStatus.class, id);
	}
	
	
    public List<BatchStatus> selectBatchstatusByBunflgandBatchid(String batchId, String runFlag){
    	// Exact match on both batchId and runFlag.
    	String hql="from BatchStatus b  where b.batchId =? and  b.runFlag = ?";
    	Query query = this.getSession().createQuery(hql);
    	query.setParameter(0, batchId);
    	query.setParameter(1, runFlag);
    	List<BatchStatus> list = query.list();
    	return list;
    }

	@Override
	public List<BatchStatus> selectBatchStatusByMap(Map params) {
		Criteria c=getCriteria(BatchStatus.class);
		String jobId=(String) params.get("jobId");
		String batchId=(String) params.get("batchId");
		String jobName=(String) params.get("jobName");
		String runStatus=(String) params.get("runStatus");
		
		if(StringUtil.isNotNullOrEmpty(jobId))
			c.add(Restrictions.ilike("jobId", jobId,MatchMode.ANYWHERE));
		if(StringUtil.isNotNullOrEmpty(batchId))
			c.add(Restrictions.ilike("batchId", batchId,MatchMode.ANYWHERE));
		if(StringUtil.isNotNullOrEmpty(jobName))
			c.add(Restrictions.ilike("jobName", jobName,MatchMode.ANYWHERE));
		if(StringUtil.isNotNullOrEmpty(runStatus))
			c.add(Restrictions.eq("runFlag", runStatus));
		List<BatchStatus> list=c.list();
		return  list;
	}

	@Override
	public void deleteByBatchId(String batchId) {
		// Bulk delete of all job statuses of the batch.
		String sql="delete from BatchStatus sp where sp.batchId = ? ";
		Session session = this.getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, batchId);
		query.executeUpdate();		
	}
	
	public List<BatchStatus> selectBatchStatusByBatchId(String batchId){
		String hql="from BatchStatus b  where b.batchId =? ";
    	Query query = this.getSession().createQuery(hql);
    	query.setParameter(0, batchId);
    	List<BatchStatus> list = query.list();
    	return list;
	}
	
	public void updateDataDateAndEndDateByJobId(Date dataDate,Date endDate,String jobId){
		// Both dates are bound with setDate as date values, and the update touches every row with
		// the jobId.
		String hql="update BatchStatus bs set bs.dataDate = ? ,bs.endDate = ? where bs.jobId = ?";
		Query query = this.getSession().createQuery(hql);
    	query.setDate(0, dataDate);
    	query.setDate(1, endDate);
    	query.setString(2, jobId);
    	query.executeUpdate();
	}
	
	public void updateBatchRunStatus(String jobId,String runStatus){
		// Writes runStatus into runFlag for the jobId through a bulk update, without loading the
		// entity.
		String hql="update BatchStatus bs set bs.runFlag = ?  where bs.jobId = ?";
		Query query = this.getSession().createQuery(hql);
    	query.setString(0, runStatus);
    	query.setString(1, jobId);
    	query.executeUpdate();
	}
	
	
}
