package com.valvito.etl.dao;

import com.valvito.etl.model.Batch;
import com.valvito.etl.model.Process;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.rmplatform.dao.support.Page;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface TaskRelationDao {
	
	List<Task> selectTaskCombox(String id);
	
	List<Process> selectProcessCombox();
	
	Page selectTaskRelationByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);

	/**
	 * Arguments run taskId, processId, batchId, as in getPreTasks.
	 */
	List<String> getNextTaskRelations(String taskId,String processId,String batchId);

	List<String> getTaskRelationByProcessId(String processId);

	List<TaskRelation> getTaskRelationsByProcessId(String processId);

	List<String> getFirstTasks(String processId);

	/**
	 * Arguments run taskId, processId, batchId and return ids; the two-argument overload takes
	 * taskId, processId and returns TaskRelation objects.
	 */
	List<String> getPreTasks(String taskId, String processId, String batchId);
	
	void deleteTaskRelationById(String id);
	
	List<TaskRelation> selectTaskRelationAll();

	void deleteTaskById(String id);

	void deleteProcessById(String id);

	/**
	 * Takes pretask before processId; findTaskById takes a taskId alone.
	 */
	List<String> findTaskByPretask(String pretask, String processId);

	List<Task> selectTasksClassification(Map<String, String> params);

	List<String> selectTaskByProcessId(String processId);

	List<TaskRelation> selectTaskByProcessIdAndBatchId(String processId, String batchId);

	TaskRelation insertOrUpdateTaskRelation(TaskRelation taskRelation);

	List<Task> selectTaskByProperty(Serializable taskName);

	List<Batch> selectBatchCombox();

	List<TaskRelation> selectTaskRelationByProperty(Serializable uuid);

	List<Task> selectTaskComboxAll();

	void updataTaskRelation(String previousTaskId, String uuid);

	/**
	 * Overload of the three-argument getPreTasks without the batchId: taskId first, then
	 * processId.
	 */
	List<TaskRelation> getPreTasks(String taskId,String processId);

	void deleteProcessStatus(String processId);

	void insertTaskStatus(TaskStatus taskStatus);

	void deleteTaskStatusByProperty(String processId, String taskId);

	List<String> getdistinctTaskByProcessId(String processId);

	void deleteTaskRelationByTaskId(String taskId);

	void deleteTaskRelationByProcessId(String processId);

	List<TaskRelation> selectTaskRelationByProcessIdAndTaskId(String processId,String taskId);

	/**
	 * Returns an int for previousTaskId, processId and taskId in that order.
	 */
	int selectTaskRelation(String previousTaskId, String processId, String taskId);

	List<TaskRelation> findTaskById(String taskId);
	
	TaskRelation findTaskRelationBytaskIdandprocessId(String taskId,String pretask,String processId);

	List<String> selectTaskIdByProcessId(String processId);
	
	

}
