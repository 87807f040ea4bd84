/*
 * Declares the service contract for task history detail records: paged search, lookup by uuid or
 * by task, process and job ids, saving, listing by batch and date, and updating a sum count for a
 * job and data date.
 */
package com.valvito.etl.service;

import com.valvito.etl.model.TaskHisDetailInfo;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TaskHisDetailInfoService {
	public Page findTaskHisDetailInfoByPage(Map params, int pageNo, int pageSize, String orderBy,Boolean isAsc);
	
	public TaskHisDetailInfo findTaskHisDetailInfoAllByParam(String taskId,String processId,String jobId);
	
	public void saveTaskHisDetailInfo(TaskHisDetailInfo info);
	
	/**
	 * Shares its name with the three-id lookup above, but takes a parameter map and returns an int
	 * instead of a record.
	 */
	public int findTaskHisDetailInfoAllByParam(Map params);
	
	public TaskHisDetailInfo findTaskHisDetailInfoByUuid(String uuid);
	
	public TaskHisDetailInfo findTaskHisDetailInfoByMaxCount(String jobId,String processId,String taskId,Date asofdate);
	public List<TaskHisDetailInfo>   findTaskHisDetailInfoByBatchandDate(String batchid,Date asofdate);
   public void  updateTasksumcount(int sumCount,String jobId,Date dataDate);
}
