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
	 * Arguments run taskId, processId, batchId, unlike getPreTasks, which starts with batchId.
	 */
	List<String> getNextTaskRelations(String taskId,String processId,String batchId);

	List<String> getTaskRelationByProcessId(String processId);

	List<TaskRelation> getTaskRelationsByProcessId(String processId);

	List<String> getFirstTasks(String batchId);

	/**
	 * Arguments run batchId, taskId, processId and return ids; the two-argument overload takes
	 * taskId, batchId and returns TaskRelation objects.
	 */
	List<String> getPreTasks(String batchId, String taskId, String processId);
	
	void deleteTaskRelationById(String id);
	
	List<TaskRelation> selectTaskRelationAll();

	void deleteTaskById(String id);

	void deleteProcessById(String id);

	/**
	 * Takes batchId before pretask; findTaskById takes a pretask alone.
	 */
	List<String> findTaskByPretask(String batchId, String pretask);

	List<Task> selectTasksClassification(Map<String, String> taskRelations);

	List<String> selectTaskByProcessId(String processId);

	List<TaskRelation> selectTaskByProcessIdAndBatchId(String processId, String batchId);

	TaskRelation insertOrUpdateTaskRelation(TaskRelation taskRelation);

	List<Task> selectTaskByProperty(Serializable tasks);

	List<Batch> selectBatchCombox();

	List<TaskRelation> selectTaskRelationByProperty(Serializable tasks);

	List<Task> selectTaskComboxAll();

	void updataTaskRelation(String taskId, String taskdesc);

	/**
	 * Overload of the three-argument getPreTasks with the id order swapped: taskId first, then
	 * batchId.
	 */
	List<TaskRelation> getPreTasks(String taskId,String batchId);

	void deleteProcessStatus(String processId);

	void insertTaskStatus(TaskStatus taskStatus);

	void deleteTaskStatusByProperty(String processId, String batchId);

	List<String> getdistinctTaskByProcessId(String processId);

	void deleteTaskRelationByTaskId(String taskId);

	void deleteTaskRelationByProcessId(String processId);

	List<TaskRelation> selectTaskRelationByProcessIdAndTaskId(String processId,String taskId);

	/**
	 * Returns an int for taskId, preTaskId and batchId in that order.
	 */
	int selectTaskRelation(String taskId, String preTaskId, String batchId);

	List<TaskRelation> findTaskById(String pretask);
	
	TaskRelation findTaskRelationBytaskIdandprocessId(String taskId,String processId,String pretask);

	List<String> selectTaskIdByProcessId(String processId);
	
	

}
