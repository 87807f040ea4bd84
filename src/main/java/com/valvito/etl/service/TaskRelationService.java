/*
 * Declares the service contract for relations between tasks inside a process, where each relation
 * links a task to a previous task. It covers combobox lists of tasks, processes and batches, paged
 * search, forward and backward navigation, saving relations along with task status rows, and
 * removal by uuid, task or process.
 */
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

public interface TaskRelationService {
	public List<Task> findTaskCombobox(String taskId);
	public List<com.valvito.etl.model.Process> findProcessCombobox();
	public Page findTaskRelationByPage(Map params, int pageNo, int pageSize, String orderBy,Boolean isAsc);
	/**
	 * The navigation queries return task ids as strings, scoped by process and, for some, by
	 * batch; findPreTasks below returns relation objects instead.
	 */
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
	 * Saving a relation declares ServiceException, while saveTaskStatus and the removal methods
	 * declare none, so only these callers must handle it.
	 */
	public TaskRelation saveTaskRelation(TaskRelation taskRelation) throws ServiceException;
	public List<Task> findTaskByProperty(Serializable property);
	public List<Batch> findBatchCombobox();
	public List<TaskRelation> findTaskRelationByProperty(Serializable property);
	public List<Task> findTaskComboxAll();
	/**
	 * Sets the previous task id of the relation with the given uuid.
	 */
	public void modifyTaskRelation(String previousTaskId, String uuid);
	public List<TaskRelation> findPreTasks(String taskId, String processId);
	public void removeProcesStatus(String processId);
	public void saveTaskStatus(TaskStatus taskStatus);
	public void removeTaskStatusByProperty(String processId, String taskId);
	/**
	 * Takes a whole list of relations in one call, unlike saveTaskRelation, which takes one
	 * relation and returns it.
	 */
	void saveTaskRelationAndTaskStatus(List<TaskRelation> lstTaskRelations)
			throws ServiceException;
	public void removes(List<String> lstUuids) ;
	public List<String> findTopUnfinishedTasks(String processId, String jobId);
	public List<String> getdistinctTaskByProcessId(String processId);
	/**
	 * Counts the relations of the task to the given previous task in the process.
	 */
	public int findTaskRelation(String previousTaskId,String processId,String taskId);
	public List<TaskRelation> findTaskById(String taskId);
	public List<String> findallTaskByProcessId(String processId);
	/**
	 * Finds one relation by task, previous task and process; the parameter order is task, previous
	 * task, process, unlike findTaskRelation above, which takes previous task, process, task.
	 */
	public TaskRelation getTaskRelationBytaskIdandprocessId(String taskId, String pretaskId,String processId);
}
