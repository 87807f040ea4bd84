package com.valvito.etl.dao;

import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.TaskStatus;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface TaskStatusDao {
	/**
	 * Arguments run taskId, processId, jobId, status, all Strings, so the compiler cannot catch a
	 * misordering.
	 */
	void updateTaskStatus(String taskId, String processId, String jobId, String status);
	
	List<TaskStatus> selectTaskStatusAllByParams(Map<String, Object> params);

	/**
	 * Arguments run taskId, batchId, processId, not the taskId, processId, jobId order of
	 * updateTaskStatus.
	 */
	TaskStatus selectTaskStatusAllBytaskId(String taskId,
			String batchId, String processId);

	Page selectTaskStatusByProcessIdAndJobId(String processId, String jobId,
			int pageNo, int pageSize, String sortField, Boolean sortAsc);

	/**
	 * Arguments are processId then batchId; there is no taskId parameter.
	 */
	List<TaskStatus> selectTaskStatusByTaskIdAndProcessId(String processId,
			String batchId);

	TaskStatus saveTaskStatus(TaskStatus status);

	void insertOrUpdateTaskStatus(TaskStatus taskStatus);

	void deleteTaskStatusByTaskIdAndProcessId(String processId, String batchId);

	void deleteTaskStatusByJobId(String jobId);

	void deleteTaskStatusByJobIdAndProcess(String jobId,
			List<ProcessStatus> processStatuses);

	List<TaskStatus> selectTaskStatusByProcessIdAndJobId(String processId,
			String jobId);

	Page selectTaskStatusByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean sortAsc);

	TaskStatus selectTaskStatusById(String id);

	/**
	 * Its single parameter is named processId.
	 */
	void deleteTaskStatusByTaskId(String processId);

	void deleteTaskStatusByProcessId(String processId);

	List<TaskStatus> selectTaskStatusByJobId(String jobId);

	void deleteTaskStatusByBatchId(String batchId);

	void deleteTaskStatusByBatchIdAndProcess(String batchId,
			List<ProcessStatus> processStatuses);

	TaskStatus selectTaskStatusByTaskIdAndJobId(String taskId, String jobId);

	void updateTaskStatusError(String taskId, String processId, String jobId,
			String error);
	

}
