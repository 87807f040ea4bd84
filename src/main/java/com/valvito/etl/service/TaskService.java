/*
 * Declares the service contract for task definitions: paged search, saving, removal by uuid, by
 * several uuids or by task id, and lookups by process, task type, task type id, server and a list
 * of task ids.
 */
package com.valvito.etl.service;

import com.valvito.etl.model.Task;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface TaskService {
	public Page findTaskByPage(Map params, int pageNo, int pageSize, String orderBy,Boolean isAsc);
	/**
	 * This no-argument form returns a list, while the overload that takes a task id returns a
	 * single task.
	 */
	public List<Task> findTaskByTaskId();
	public Task saveTask(Task task) throws ServiceException;
	public void removeTaskById(String uuid);
	public void removeTaskByIds(String[] uuids);
	public List<Task> getFindTasksByList(List<String> taskIds);
	public List<Task> findTaskByProcessId(String processId);
	public List<Task> findTaskByTaskType(String taskType);
	public int findTaskCountByServerId(String serverId);
	public List<Task> findTaskByTaskTypeId(String taskTypeId);
	public Task findTaskByTaskId(String taskId);
	public void removeTaskByTaskId(String taskId);
}
