/*
 * Keeps per-run TaskStatus rows, each naming a taskId within a processId and a jobId or batchId,
 * with a runFlag and an errorMessage. A run marks progress through HQL updates on those keys in
 * updateTaskStatus or updateTaskStatusError. Rows are read back singly, as lists, as filtered
 * pages, or through a stateless session. Deletes clear statuses by task, process, job or batch,
 * either alone or paired with a list of ProcessStatus.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.TaskStatusDao;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.TaskStatus;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;

public class TaskStatusDaoImpl extends BaseDao<TaskStatus> implements TaskStatusDao {

    public void updateTaskStatus(String jobId, String taskId, String processId, String runFlag){
        // Parameters follow the HQL placeholders, so runFlag is bound first although it is the
        // last argument. Keys that match no row change nothing and raise no error.
        String hql = "update TaskStatus ts set ts.runFlag = ? where ts.taskId = ? and ts.processId = ? and ts.jobId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, runFlag);
        query.setParameter(1, taskId);
        query.setParameter(2, processId);
        query.setParameter(3, jobId);
        query.executeUpdate();
    }

    /**
     * A DataAccessException is printed and thrown on to the caller, so the object is returned only
     * when it was stored.
     */
    public TaskStatus saveTaskStatus(TaskStatus taskStatus){
        try {
            super.insertOrUpdate(taskStatus);
        } catch (DataAccessException e) {
            e.printStackTrace();
            throw e;
        }
        return taskStatus;
    }

    public List<TaskStatus> selectTaskStatusAllByParams(Map<String, Object> params){
        List<TaskStatus> results = null;
        // The stateless session is opened before the empty-map check; the early return still
        // passes through finally, which closes it. Objects read through it are not attached to any
        // session.
        StatelessSession s = super.getStatelessSession();
        try {
            Criteria c = s.createCriteria(TaskStatus.class);

            // Null or empty params give an empty list rather than every row. A HibernateException
            // below leaves results null, so a caller can receive null as well as an empty list.
            if (params == null || params.isEmpty()) {
                return new ArrayList<TaskStatus>();
            }

            // Each key must be a mapped TaskStatus property and is compared with equality; entries
            // are joined with AND, e.g. {jobId=J1, runFlag=X} keeps only rows having both.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String propertyName = entry.getKey();
                Object propertyValue = entry.getValue();
                c.add(Restrictions.eq(propertyName, propertyValue));
            }
            results = (List<TaskStatus>) c.list();

        } catch (HibernateException e) {

            e.printStackTrace();
            this.logger.error(e.getMessage());
        } finally {
            s.close();
        }
        return results;
    }

    public TaskStatus selectTaskStatusAllBytaskId(String taskid,String processid,String jobId){
    	TaskStatus result = null;
        // Any null or empty key returns null without querying; otherwise uniqueResult gives the
        // one row, null when none, and throws if several share all three keys.
        if (taskid==null || "".equals(taskid) || processid==null || "".equals(processid) || jobId==null || "".equals(jobId)) {
            return result;
        }
        String hql = "from TaskStatus ts where ts.taskId = ? and ts.processId = ? and ts.jobId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskid);
        query.setParameter(1, processid);
        query.setParameter(2, jobId);
        result =  (TaskStatus) query.uniqueResult();
        return result;
    }

    /**
     * Paged lookup with exact filters, unlike selectTaskStatusByPage, which matches substrings; a
     * blank processId or jobId drops that filter.
     */
    public Page selectTaskStatusByProcessIdAndJobId(String processId, String jobId, int pageNum, int pageSize, String order, Boolean isAsc) {
        Criteria c = super.getCriteria(TaskStatus.class);
        if(StringUtil.isNotNullOrEmpty(processId)){
            c.add(Restrictions.eq("processId", processId));
        }
        if(StringUtil.isNotNullOrEmpty(jobId)){
            c.add(Restrictions.eq("jobId", jobId));
        }
        if(order!=null && isAsc!=null){
            if(isAsc){
                c.addOrder(Order.asc(order));
            }else{
                c.addOrder(Order.desc(order));
            }
        }
        // Page numbers below 1, such as 0 or -3, are raised to 1 before paging.
        if(pageNum<1) pageNum=1;
        Page page  = this.pagedQuery(c, pageNum, pageSize);
        return page;
    }

    public void insertOrUpdateTaskStatus(TaskStatus status){
        Session session = super.getSession();
        session.saveOrUpdate(status);
        // Flush sends the insert or update to the database now, within the current transaction, so
        // later HQL in that transaction sees the row.
        session.flush();
    }

    public void deleteTaskStatusByTaskIdAndProcessId(String taskId,String processId){
        String hql = "delete TaskStatus ts where ts.taskId = ? and ts.processId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskId);
        query.setParameter(1, processId);
        query.executeUpdate();
    }

    public List<TaskStatus> selectTaskStatusByTaskIdAndProcessId(String taskId, String processId){

        String hql = "from TaskStatus ts  where  ts.taskId = ? and ts.processId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskId);
        query.setParameter(1, processId);
        @SuppressWarnings("unchecked")
        List<TaskStatus> list = query.list();
        return list;
    }

    public List<TaskStatus> selectTaskStatusByProcessIdAndJobId(String processId, String jobId){

        String hql = "from TaskStatus ts  where  ts.processId = ? and ts.jobId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.setParameter(1, jobId);
        @SuppressWarnings("unchecked")
        List<TaskStatus> list = query.list();
        return list;
    }

    public void deleteTaskStatusByJobId(String jobId) {
        // A null jobId deletes nothing; an empty string still runs the delete and removes rows
        // whose jobId is empty.
        if(jobId!=null){
            String hql = "delete TaskStatus ts where ts.jobId = ?";
            Query query = this.getSession().createQuery(hql);
            query.setParameter(0, jobId);
            query.executeUpdate();
        }
    }

    public void deleteTaskStatusByBatchId(String batchId) {
        if(batchId!=null){
            String hql = "delete TaskStatus ts where ts.batchId = ?";
            Query query = this.getSession().createQuery(hql);
            query.setParameter(0, batchId);
            query.executeUpdate();
        }
    }
    
    public void deleteTaskStatusByProcessId(String processId) {
        String hql = "delete TaskStatus pr where pr.processId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.executeUpdate();
    }

	public void deleteTaskStatusByJobIdAndProcess(String jobId,
			List<ProcessStatus> statusList) {
		// statusList must not be null because the loop dereferences it. A null jobId or a null
		// element skips that delete, and each remaining process costs one DELETE on jobId and
		// processId.
		for(ProcessStatus processStatus : statusList){
	        if(jobId!=null && processStatus!=null){
	            String hql = "delete TaskStatus ts where ts.jobId = ? and ts.processId = ?";
	            Query query = this.getSession().createQuery(hql);
	            query.setParameter(0, jobId);
	            query.setParameter(1, processStatus.getProcessId());
	            query.executeUpdate();
	        }
		}
	}

	public Page selectTaskStatusByPage(Map params, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		Criteria c = this.getCriteria(TaskStatus.class);

        String jobId = (String)params.get("jobId");
        String processId = (String)params.get("processId");
        String taskId = (String)params.get("taskId");
        String runFlag = (String)params.get("runFlag");
        // taskId, jobId and processId filters are case-insensitive substrings, e.g. jobId "12"
        // matches "J120", while runFlag must equal the value apart from case. Map values are cast
        // to String.
        if(StringUtil.isNotNullOrEmpty(taskId)){
        	c.add(Restrictions.ilike("taskId", taskId, MatchMode.ANYWHERE));

        }

        if(StringUtil.isNotNullOrEmpty(jobId)){
        	c.add(Restrictions.ilike("jobId",jobId, MatchMode.ANYWHERE));
        }
        if(StringUtil.isNotNullOrEmpty(processId)){
        	c.add(Restrictions.ilike("processId", processId, MatchMode.ANYWHERE));
        }

        if(StringUtil.isNotNullOrEmpty(runFlag)){
        	c.add(Restrictions.ilike("runFlag",  runFlag, MatchMode.EXACT));
        }
        if(orderBy!=null && isAsc!=null){
            if(isAsc){
                c.addOrder(Order.asc(orderBy));
            }else{
                c.addOrder(Order.desc(orderBy));
            }
        }
        return this.pagedQuery(c, pageNo, pageSize);
	}

	public TaskStatus selectTaskStatusById(String uuid) {
		return super.get(uuid);
	}

	public void deleteTaskStatusByTaskId(String taskId) {
        String hql = "delete TaskStatus pr where pr.taskId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskId);
        query.executeUpdate();
		
	}

	public List<TaskStatus> selectTaskStatusByJobId(String jobId) {
        String hql = "from TaskStatus ts  where   ts.jobId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, jobId);
        @SuppressWarnings("unchecked")
        List<TaskStatus> list = query.list();
        return list;
	}

	/**
	 * Works like deleteTaskStatusByJobIdAndProcess, but keyed on batchId.
	 */
	public void deleteTaskStatusByBatchIdAndProcess(String batchId,
			List<ProcessStatus> statusList) {
		for(ProcessStatus processStatus : statusList){
	        if(batchId!=null && processStatus!=null){
	            String hql = "delete TaskStatus ts where ts.batchId = ? and ts.processId = ?";
	            Query query = this.getSession().createQuery(hql);
	            query.setParameter(0, batchId);
	            query.setParameter(1, processStatus.getProcessId());
	            query.executeUpdate();
	        }
		}
	}

	
	/**
	 * processId is not bound, so the job and task must identify one row across all processes; more
	 * than one match makes uniqueResult throw.
	 */
	public TaskStatus selectTaskStatusByTaskIdAndJobId(String taskId , String jobId) {
		String hql = "from TaskStatus ts  where   ts.jobId = ? and ts.taskId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, jobId);
        query.setParameter(1, taskId); 
        return (TaskStatus) query.uniqueResult();
	}

	/**
	 * Sets runFlag to ETLContext.RUNFLG_ERROR and stores errorMessage in one statement, so both
	 * change together for the row with these three keys.
	 */
	public void updateTaskStatusError(String taskId, String jobId, String processId, String errorMessage) {
        String hql = "update TaskStatus ts set ts.runFlag = ? ,ts.errorMessage = ? where ts.taskId = ? and ts.processId = ? and ts.jobId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, ETLContext.RUNFLG_ERROR);
        query.setParameter(1, errorMessage);
        query.setParameter(2, taskId);
        query.setParameter(3, processId);
        query.setParameter(4, jobId);
        query.executeUpdate();
	}

}
