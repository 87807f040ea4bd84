/*
 * Declares data access for Task records: paged and full listings, lookups by id, taskId, task type
 * or a collection of ids, an upsert returning the Task, and deletions.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskType;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface TaskDao {
	
	Page selectTaskByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);
	
	List<Task> selectTaskByTaskId();
	
	Task selectTaskById(String id);
	
	
	Task insertOrUpdateTask(Task task);
	
	void deleteTaskById(String id);
	
	void deleteTaskByIds(String[] ids);
	
	List<Task> findTasks(Collection<String> ids);

	List<Task> selectTaskByTaskType(String taskTypeId);

	List selectAll();

	int selectTaskCountByServerId(String serverId);

	/**
	 * Takes a TaskType object, whereas selectTaskByTaskType takes a taskTypeId String.
	 */
	List<Task> selectTaskByTaskTypeId(TaskType taskType);

	Task selectTaskByTaskId(String taskId);

	void deleteTaskByTaskId(String taskId);

	
}
