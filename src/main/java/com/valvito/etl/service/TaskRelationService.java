package com.valvito.etl.service;

import com.valvito.etl.model.Batch;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Service contract for the task dependency graph inside a process, with batch-scoped variants of
 * the neighbour lookups.
 */
public interface TaskRelationService {
	public List<Task> findTaskCombobox(String processId);
	public List<com.valvito.etl.model.Process> findProcessCombobox();
	public Page findTaskRelationByPage(Map params, int pageNo, int pageSize, String orderBy,Boolean isAsc);
	public List<String> getNextTaskRelations(String taskId,String processId,String batchId);
	public List<String> getFirstTasks(String processId);
	public List<String> getPreTasks(String taskId,String processId,String batchId);
	public List<String> getTaskRelationsByProcessId(String processId);
	public void removeTaskRelationById(String uuid);
	List<TaskRelation>  findTaskRelationAll();
	public void removeTaskById(String taskId);
	public void removeProcessById(String processId);
	public List<String> getTaskByPreTask(String preTaskId,String processId);
	public List<Task> findTasksClassification(Map<String, String> params);
	/**
	 * Declares ServiceException, unlike most writers here, so callers must handle a failed save.
	 */
	public TaskRelation saveTaskRelation(TaskRelation taskRelation) throws ServiceException;
	public List<Task> findTaskByProperty(Serializable property);
	public List<Batch> findBatchCombobox();
	public List<TaskRelation> findTaskRelationByProperty(Serializable property);
	public List<Task> findTaskComboxAll();
	/**
	 * The first argument is the current process id and the second is the replacement.
	 */
	public void modifyTaskRelation(String processId, String newprocessId);
	public List<TaskRelation> findPreTasks(String processId, String preTaskId);
	public void removeProcesStatus(String processId);
	public void saveTaskStatus(TaskStatus taskStatus);
	public void removeTaskStatusByProperty(String porperty, String value);
	/**
	 * Saves the relation list together with task status rows and may throw ServiceException.
	 */
	void saveTaskRelationAndTaskStatus(List<TaskRelation> lstTaskRelations)
			throws ServiceException;
	public void removes(List<String> lstUuids) ;
	public List<String> findTopUnfinishedTasks(String processId, String batchId);
	public List<String> getdistinctTaskByProcessId(String svrId);
	/**
	 * Returns an int filtered by process, batch and server id together.
	 */
	public int findTaskRelation(String processId,String batchId,String svrId);
	public List<TaskRelation> findTaskById(String taskId);
	public List<String> findallTaskByProcessId(String processId);
	public TaskRelation getTaskRelationBytaskIdandprocessId(String taskId, String processId,String batchId);
}
