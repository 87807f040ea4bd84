/*
 * Persists and queries ProcessStatus rows, which hold a runFlag for each process within a job and
 * batch. Paged and parameter-map reads build a Criteria; point lookups, bulk deletes and the
 * runFlag update use HQL on the session from BaseDao. Two lookups, selectProcessStatusAllByParams
 * and selectProcessStatusAllByprocessId, open their own StatelessSession, log errors instead of
 * throwing them, and close the session in finally, so their callers get null instead of an
 * exception. updateProcessStatus is a bulk HQL update that does not refresh entities already
 * loaded in the session.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ProcessStatusDaoImpl extends BaseDao<ProcessStatus> implements ProcessStatusDao {
	   
	/**
	 * 新增或更新流程状态
	 * @param processStatus 流程运行状态
	 * @return 流程状态
	 */
	public ProcessStatus insertOrUpdateProcessStatus(ProcessStatus processStatus) {
		super.insertOrUpdate(processStatus) ;
        return processStatus ;
    }

	/**
	 * 删除流程状态
	 * @param processStatus 流程状态
	 */
	public void deleteProcessStatus(ProcessStatus processStatus) {
		super.remove(processStatus);
	}

	/**
	 * 按照换页条件查询相应的流程运行状态集合
	 * @param params 页面传递的查询变量
	 * @param pageNo 起始页
	 * @param pageSize 每页大小
	 * @param orderBy 排序方式1
	 * @param isAsc 排序方式2
	 * @return 流程运行状态集合
	 */
	@SuppressWarnings("unchecked")
	public Page selectProcessStatusByPage(Map params, int pageNo,
			int pageSize, String orderBy, Boolean isAsc) {
		Criteria c = getCriteria(ProcessStatus.class);
    	String jobId = (String) params.get("jobId") ;
    	String processId = (String) params.get("processId") ;
    	String runFlag=(String) params.get("runFlag") ;
        	// jobId and processId match as case-insensitive substrings, while runFlag must equal
        	// the whole value, ignoring case.
        	if (StringUtil.isNotNullOrEmpty(jobId)) {
        		c.add(Restrictions.ilike("jobId", jobId, MatchMode.ANYWHERE));
        	}

        	if (StringUtil.isNotNullOrEmpty(processId)) {
        		c.add(Restrictions.ilike("processId", processId, MatchMode.ANYWHERE));
        	}

        	if (StringUtil.isNotNullOrEmpty(runFlag)) {
        		c.add(Restrictions.ilike("runFlag", runFlag, MatchMode.EXACT));
        	}
        	 if (orderBy != null && isAsc != null) {
       	      if (isAsc) {
       	        c.addOrder(Order.asc(orderBy));
       	      } else {
       	        c.addOrder(Order.desc(orderBy));
       	      }
       	    }
               return pagedQuery(c , pageNo, pageSize);
		
	}

	@Override
	public ProcessStatus selectProcessStatusByprocessIdAndJobId(String processId, String jobId) {
		String hql = "from ProcessStatus t where t.processId = ? and t.jobId = ?";
    	Query query = getSession().createQuery(hql);
        query.setParameter(0,processId);
        query.setParameter(1, jobId);
        // Throws NonUniqueResultException when the job holds more than one status row for the
        // process, and returns null when there is none. Unlike selectProcessStatusAllByprocessId,
        // which runs the same lookup, this method lets errors reach the caller.
        ProcessStatus processStatus =(ProcessStatus) query.uniqueResult();
		return processStatus;
    	
	}

	@Override
	public List<ProcessStatus> selectProcessStatusAllByParams(Map<String, Object> params) {
		List<ProcessStatus> results = null;
		// The stateless session is opened before the empty-params check, and the finally block
		// also closes it on that early return.
		StatelessSession s = this.getStatelessSession();
		try {
			Criteria c = s.createCriteria(ProcessStatus.class);
			// Null or empty params return an empty list, not every row.
			if(params==null || params.isEmpty()){
				return new ArrayList<ProcessStatus>();
			}
			Iterator iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String propertyName = (String)entry.getKey();
				Object propertyValue = entry.getValue();
				// Each entry becomes an equality on the property named by its key, and all are
				// joined with AND. Example: {jobId=J1, runFlag=R} selects rows where jobId is J1
				// and runFlag is R. A key that names no ProcessStatus property fails in list().
				c.add(Restrictions.eq(propertyName, propertyValue));
			}
			results = (List<ProcessStatus>) c.list();
		} catch (HibernateException e) {
			// The error is only logged and results stays null, so the caller receives null, not an
			// empty list.
			logger.error(e.getMessage());
		} finally {
			s.close();
		}
		return results;
	}

	@Override
	public ProcessStatus selectProcessStatusAllByprocessId(String processid, String jobId) {
		ProcessStatus result = null;
		StatelessSession s = this.getStatelessSession();
		try {
			Criteria c = s.createCriteria(ProcessStatus.class);
			c.add(Restrictions.eq("processId", processid));
			c.add(Restrictions.eq("jobId", jobId));
			// uniqueResult throws when more than one row matches. Because Exception is caught,
			// that case, like a missing row or any other failure, ends with null being returned.
			result = (ProcessStatus) c.uniqueResult();
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			s.close();
		}
		return result;
	}
	

	/**
	 * 根据jobId查询下属流程
	 */
	public List<ProcessStatus> selectProcessStatusByJobId(String jobId) {
		String hql = "from ProcessStatus t where  t.jobId = ?";
    	Query query = getSession().createQuery(hql);
        query.setParameter(0,jobId);
        List<ProcessStatus> list = query.list();
        return list;
	}

	public void deleteProcessStatusByJobId(String jobId) {
		// Each bulk delete here, by job, batch or process, runs as one statement and leaves
		// entities already loaded in the session untouched.
		String hql = "delete ProcessStatus ps where ps.jobId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, jobId);
        query.executeUpdate();
	}

	public void deleteProcessStatusByBatchId(String batchId) {
		// Removes the status rows of the whole batch, across all of its jobs.
		String hql = "delete ProcessStatus ps where ps.batchId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, batchId);
        query.executeUpdate();
	}

	public void deleteProcessStatusByProcessId(String processId) {
		// Removes the process's status rows in every job and batch.
		String hql = "delete ProcessStatus ps where ps.processId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.executeUpdate();
	}

	/**
	 * 根据Id查询当前流程的状态
	 * @param uuid 状态主键
	 * @return 流程状态
	 */
	public ProcessStatus selectProcessStatusById(String uuid) {
		 return super.get(uuid) ;
	}
	
	/**
	 * 查询所有流程状态
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ProcessStatus> selectAllProcessStatus(){
		// Ordering by uuid keeps the list order the same from call to call.
		String hql = "from ProcessStatus b order by b.uuid ";
    	Query query = getSession().createQuery(hql);
        return query.list();
	}


	public Page selectProcessStatusPageByJob(String jobId, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		Criteria c = getCriteria(ProcessStatus.class);
    	// jobId must match exactly here, unlike the substring match in selectProcessStatusByPage;
    	// a null or empty jobId pages all rows.
    	if (StringUtil.isNotNullOrEmpty(jobId)) {
    		c.add(Restrictions.eq("jobId", jobId));
    	}
    	 if (orderBy != null && isAsc != null) {
	      if (isAsc) {
	        c.addOrder(Order.asc(orderBy));
	      } else {
	        c.addOrder(Order.desc(orderBy));
	      }
	    }
	    return pagedQuery(c , pageNo, pageSize);
	}
	
	/**
	 * 根据流程Id和每批Id查询状态
	 * @param processId 流程Id
	 * @param batchId 批量Id
	 * @return 流程状态集
	 */
	public List<ProcessStatus> selectProcessStatusByprocessIdAndBatchId(String processId, String batchId) {
		// Returns a list because the query allows several status rows for one process within a
		// batch.
		String hql = "from ProcessStatus t where  t.processId = ? and  t.batchId = ?";
    	Query query = getSession().createQuery(hql);
        query.setParameter(0,processId);
        query.setParameter(1,batchId);
        List<ProcessStatus> list = query.list();
		return list;
	}

	
	public void updateProcessStatus(String jobId,String processId,String runStatus){
		// Sets runFlag on every row of the job and process, binding all three values as strings.
		// Nothing is returned, so a call that matches no row passes silently.
		String hql = "update ProcessStatus bs set bs.runFlag = ?  where bs.jobId = ? and bs.processId = ?" ;
		Query query = getSession().createQuery(hql) ;
		query.setString(0,runStatus);
		query.setString(1, jobId) ;
		query.setString(2, processId);
		query.executeUpdate() ;
	}
}
