/*
 * Reads and updates per-task run detail rows (TaskHisDetailInfo) keyed by job, process, task, data
 * date and run count. The paged search takes one of three paths: an HQL query for rows whose count
 * equals sumCount, a Criteria with substring and exact filters, or an unfiltered page.
 * updateTasksumcount writes sumCount in bulk for a job and date, and that is the column the first
 * path compares count against. The max-count lookup chains two queries, taking the highest count
 * from BatchHisDetailInfo before fetching the task row that carries it.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.TaskHisDetailInfoDao;
import com.valvito.etl.model.TaskHisDetailInfo;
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
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class TaskHisDetailInfoDaoImpl extends BaseDao<TaskHisDetailInfo> implements TaskHisDetailInfoDao {
	/**
	 * 方法描述：按分页方式查询任务运行明细信息
	 * @return Page<TaskHisDetailInfo> 任务运行明细对象
	 */
	public Page selectTaskHisDetailInfo(Map params, int pageNo, int pageSize,String orderBy,Boolean isAsc) {
		Criteria c = getCriteria(TaskHisDetailInfo.class);
		// Every entry is cast to String, including count and dataDate, which are parsed further
		// down; a non-numeric count throws NumberFormatException.
		String jobId = (String) params.get("jobId");
		String processId = (String) params.get("processId");
		String taskId = (String) params.get("taskId");
		String count = (String) params.get("count");
		String dataDate = (String) params.get("dataDate");
		
		// Filters apply only when both jobId and processId are present; otherwise the unfiltered
		// Criteria is paged and no sorting is applied.
		if(StringUtil.isNotNullOrEmpty(jobId) && StringUtil.isNotNullOrEmpty(processId)){
			// With only jobId and processId set, the HQL path matches both exactly; adding any of
			// dataDate, taskId or count switches to substring matching, so jobId "J1" then also
			// matches "J10".
			if(StringUtil.isNotNullOrEmpty(dataDate) 
					||StringUtil.isNotNullOrEmpty(taskId) 
					|| StringUtil.isNotNullOrEmpty(count)){
				c.add(Restrictions.ilike("jobId", jobId,MatchMode.ANYWHERE));
				c.add(Restrictions.ilike("processId", processId,MatchMode.ANYWHERE));
			} else {
				// orderBy and isAsc are not used on this path.
				String hql = "select bh  from TaskHisDetailInfo bh where bh.count=bh.sumCount and bh.jobId = ? and bh.processId = ?";
				return pagedQuery(hql,pageNo, pageSize,jobId, processId);
			} 
			if (StringUtil.isNotNullOrEmpty(taskId)) {
				c.add(Restrictions.ilike("taskId", taskId,MatchMode.ANYWHERE));
			} 
			if (StringUtil.isNotNullOrEmpty(dataDate)) {
				// dataDate must follow the yyyy-MM-dd pattern and is compared for equality with
				// the stored date.
				Date startDate = DateUtil.convertStringToDate(dataDate, "yyyy-MM-dd");
				c.add(Restrictions.eq("dataDate", startDate));
			}
			if (StringUtil.isNotNullOrEmpty(count)) {
				c.add(Restrictions.eq("count", Integer.parseInt(count)));
			}
			if(orderBy != null && isAsc != null){
				if(isAsc){
					c.addOrder(Order.asc(orderBy));
				}else{
					c.addOrder(Order.desc(orderBy));
				}
			}
			return  pagedQuery(c, pageNo, pageSize);
		}
		return  pagedQuery(c, pageNo, pageSize);
	}

	/**
	 * 方法描述：根据taskid查询单个任务的运行情况信息
	 * @return 任务运行明细对象
	 */
	public TaskHisDetailInfo selectTaskHisDetailInfoAllByParam(String taskid, String processid, String jobId) {
		TaskHisDetailInfo result = null;
		// Returns null without querying unless all three ids are non-null and non-empty.
		if(taskid != null && ! "".equals(taskid) && 
				processid != null && ! "".equals(processid) && 
				jobId != null && ! "".equals(jobId)){
			
			String hql = "from TaskHisDetailInfo ts where ts.taskId = ? and ts.processId = ? and ts.jobId = ?";
			Query query = super.getSession().createQuery(hql);
			query.setParameter(0, taskid);
			query.setParameter(1, processid);
			query.setParameter(2, jobId);
			result = (TaskHisDetailInfo) query.uniqueResult();
		}
		return result;
	}
	
	public int selectTaskHisDetailInfoCountByProperty(String taskid, String processid, String jobId) {
		Integer resultCount = null;
		Criteria c = super.getCriteria(TaskHisDetailInfo.class);

		c.add(Restrictions.eq("taskId", taskid)).add(Restrictions.eq("processId", processid)).add(Restrictions.eq("jobId", jobId));
		c.setProjection(Projections.rowCount());
		// Number of rows matching all three ids exactly; if the projection yields null, the method
		// returns 1, not 0.
		resultCount = (Integer) c.uniqueResult();
		if (resultCount == null) {
			resultCount = 1;
		}
		return resultCount;

	}

	/**
	 * 方法描述：保存或更新任务运行明细
	 * @param taskHisDetailInfo
	 */
	public void saveTaskHisDetailInfo(TaskHisDetailInfo taskHisDetailInfo) {
		super.insertOrUpdate(taskHisDetailInfo);
	}
	
	/**
	 * 方法描述：根据jobid查询单个任务的批量次信息
	 * @return 符合条件的记录数
	 */
	public int selectTaskHisDetailInfoAllByParam(Map params ) {
		Criteria c = getCriteria(TaskHisDetailInfo.class);
		String jobId = (String) params.get("jobId");
		String processId = (String) params.get("processId");
		String taskId = (String) params.get("taskId");
		Date dataDate = (Date) params.get("dataDate");
		// The three ids must match exactly and dataDate must be on or after the given date; the
		// rows are loaded in full and only their number is returned.
		c.add(Restrictions.eq("taskId", taskId))
		  .add(Restrictions.eq("jobId", jobId))
		  .add(Restrictions.eq("processId", processId))
		  .add(Restrictions.ge("dataDate", dataDate));
		List<TaskHisDetailInfo> taskHisDetailInfot = c.list();
		 if(taskHisDetailInfot != null){
			 return taskHisDetailInfot.size();
		 }else{
			 return 0;
		 }
	}

	/**
	 * 方法描述：根据uuid查询任务运行明细信息
	 * @param uuid
	 * @return 查询结果
	 */
	public TaskHisDetailInfo selectTaskHisDetailInfoByUuid(String uuid) {
		Criteria c = getCriteria(TaskHisDetailInfo.class);
		c.add(Restrictions.eq("uuid", uuid));
		TaskHisDetailInfo taskHisDetailInfo = (TaskHisDetailInfo)c.uniqueResult();
		return taskHisDetailInfo;
	}
 
	/**
	 * 根据任务条件baseDate 任务ID查询最新的count的任务执行情况表
	 * @param jobId
	 * @param processId
	 * @param taskId
	 * @param asofdate
	 */
	@SuppressWarnings("unchecked")
	public TaskHisDetailInfo selectTaskHisDetailInfoByMaxCount(String jobId,String processId,String taskId,Date asofdate){
		
		Session session = super.getSession();
		// The maximum count is taken from BatchHisDetailInfo over the job and date only, ignoring
		// processId and taskId; setDate binds the date without its time part.
		Query query = session.createQuery("SELECT MAX(bt.count) FROM BatchHisDetailInfo bt WHERE bt.jobId = ? and bt.dataDate =? ");
		query.setParameter(0, jobId);
		query.setDate(1, asofdate);
		Integer maxcount = (Integer)query.uniqueResult();

		Criteria c = getCriteria(TaskHisDetailInfo.class);
		c.add(Restrictions.eq("jobId", jobId));
		c.add(Restrictions.eq("processId", processId));
		c.add(Restrictions.eq("taskId", taskId));
		c.add(Restrictions.eq("dataDate", asofdate));
		c.add(Restrictions.eq("count", maxcount));
		List<TaskHisDetailInfo> list = c.list();
		TaskHisDetailInfo info = null;
		// Returns the first row found, or null when no row has that count.
		if(list.size()>0){
			info = list.get(0);
		}
		return info;
	}
	
	@SuppressWarnings("unchecked")
	public List<TaskHisDetailInfo> selectTaskHisDetailInfoByBatchandDate(String jobId,Date dataDate){
		Criteria c = getCriteria(TaskHisDetailInfo.class);
		// Returns every row of the job from dataDate onward, across all processes and tasks.
		c.add(Restrictions.eq("jobId", jobId))
		.add(Restrictions.ge("dataDate", dataDate));
		List<TaskHisDetailInfo> list = c.list();
		return list;
	}
	
	
	public void updateTasksumcount(int sumCount,String jobId,Date dataDate){
		Session session = super.getSession();
		// Sets sumCount on every row of the job with exactly this data date as one bulk statement,
		// so entities already in the session are not updated.
		String hql = "update TaskHisDetailInfo set sumCount = ? where jobId = ? and dataDate =? ";
		Query query = session.createQuery(hql);
		query.setParameter(0, sumCount);
		query.setParameter(1, jobId);
		query.setParameter(2, dataDate);
		query.executeUpdate();
		}
}
