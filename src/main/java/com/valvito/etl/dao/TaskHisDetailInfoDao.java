/*
 * Declares data access for TaskHisDetailInfo history rows keyed by taskId, processId and jobId,
 * with paged and counted searches, a save, lookups by uuid or by job and date, and a sumCount
 * update.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.TaskHisDetailInfo;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TaskHisDetailInfoDao{
	Page selectTaskHisDetailInfo(Map params, int pageNo, int pageSize,String sortField, Boolean sortAsc);

	TaskHisDetailInfo selectTaskHisDetailInfoAllByParam(String taskId, String processId, String jobId);

	/**
	 * Arguments run taskId, processId, jobId; the three-String lookup orders them taskId, processId,
	 * jobId.
	 */
	int selectTaskHisDetailInfoCountByProperty(String taskId, String processId,String jobId);

	void saveTaskHisDetailInfo(TaskHisDetailInfo taskHisDetailInfo);
	
	/**
	 * Shares its name with the three-String lookup but takes a Map and returns an int, not a
	 * TaskHisDetailInfo.
	 */
	int selectTaskHisDetailInfoAllByParam(Map params);

	TaskHisDetailInfo selectTaskHisDetailInfoByUuid(String uuid);
	
	TaskHisDetailInfo selectTaskHisDetailInfoByMaxCount(String jobId,
			String processId, String taskId, Date date);

	List<TaskHisDetailInfo> selectTaskHisDetailInfoByBatchandDate(
			String jobId, Date date);

	void updateTasksumcount(int sumCount, String jobId, Date date);

}
