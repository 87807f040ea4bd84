/*
 * Declares the service contract for per-run task status rows, keyed by task and process together
 * with a job or batch id. It covers lookups and paged search, initialising statuses from a batch
 * status, saving and modifying single rows, recording errors, and a completion check across a
 * process run.
 */
package com.valvito.etl.service;

import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.TaskStatus;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface TaskStatusService {
	public TaskStatus getTaskStatusAllBytaskId(String taskId, String processId,String jobId);

	public List<TaskStatus> getTaskStatusAllByParams(Map<String, Object> params);

	public Page findTaskStatusByProcessIdAndJobId(String processId,
			String jobId, int pageNo, int pageSize, String orderBy,
			Boolean isAsc);

	public List<TaskStatus> findTaskStatusByTaskIdAndProcessId(String taskId,
			String processId);

	/**
	 * Takes a whole batch status rather than ids and, like the save and modify methods, declares
	 * ServiceException.
	 */
	public void initTaskStatus(BatchStatus batchStatus) throws ServiceException;

	public void saverTaskStatus(TaskStatus taskStatus) throws ServiceException;

	/**
	 * Returns a single flag for the process and job pair rather than the status rows themselves.
	 */
	public boolean isAllCompleted(String processId, String jobId);

	public List<TaskStatus> findTaskStatusByProcessIdAndJobId(String processId,String jobId);
	
	public Page findTaskStatusByPage(Map params, int pageNo, int pageSize, String orderBy,Boolean isAsc);
	
	public TaskStatus findTaskStatusById(String statusId);
	
	public List<TaskStatus> findTaskStatusByJobId(String jobId);

	/**
	 * Records the error message against the task named by task, job and process id.
	 */
	public void saveTaskStatusError(String taskId,String jobId, String processId, String errorMessage);

	public TaskStatus findTaskStatusByProcessIdAndBatchIdAndTaskId(
			String processId, String batchId, String taskId);
	public void modifyTaskStatus(TaskStatus taskStatus) throws ServiceException ;
}
