package com.valvito.etl.dao;

import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.TaskStatus;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface TaskStatusDao {
	/**
	 * Arguments run jobId, taskId, processId, runFlag, all Strings, so the compiler cannot catch a
	 * misordering.
	 */
	void updateTaskStatus(String jobId, String taskId, String processId, String runFlag);
	
	List<TaskStatus> selectTaskStatusAllByParams(Map<String, Object> params);

	/**
	 * Arguments run taskId, processId, jobId, not the jobId, taskId, processId order of
	 * updateTaskStatus.
	 */
	TaskStatus selectTaskStatusAllBytaskId(String taskId,
			String processId, String jobId);

	Page selectTaskStatusByProcessIdAndJobId(String processId, String jobId,
			int pageNo, int pageSize, String sortField, Boolean sortAsc);

	/**
	 * Arguments are taskId then processId.
	 */
	List<TaskStatus> selectTaskStatusByTaskIdAndProcessId(String taskId,
			String processId);

	TaskStatus saveTaskStatus(TaskStatus status);

	void insertOrUpdateTaskStatus(TaskStatus taskStatus);

	void deleteTaskStatusByTaskIdAndProcessId(String taskId, String processId);

	void deleteTaskStatusByJobId(String jobId);

	void deleteTaskStatusByJobIdAndProcess(String jobId,
			List<ProcessStatus> processStatuses);

	List<TaskStatus> selectTaskStatusByProcessIdAndJobId(String processId,
			String jobId);

	Page selectTaskStatusByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean sortAsc);

	TaskStatus selectTaskStatusById(String id);

	/**
	 * Its single parameter is the taskId.
	 */
	void deleteTaskStatusByTaskId(String taskId);

	void deleteTaskStatusByProcessId(String processId);

	List<TaskStatus> selectTaskStatusByJobId(String jobId);

	void deleteTaskStatusByBatchId(String batchId);

	void deleteTaskStatusByBatchIdAndProcess(String batchId,
			List<ProcessStatus> processStatuses);

	TaskStatus selectTaskStatusByTaskIdAndJobId(String taskId, String jobId);

	void updateTaskStatusError(String taskId, String jobId, String processId,
			String error);
	

}
