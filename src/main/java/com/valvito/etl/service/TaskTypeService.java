/*
 * Declares the service contract for task types: paged search, save, removal and lookup by uuid,
 * lookup by name, and a full list.
 */
package com.valvito.etl.service;

import com.valvito.etl.model.TaskType;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface TaskTypeService {
	public Page findTaskTypeByPage(Map params, int pageNo, int pageSize, String orderBy,Boolean isAsc);
	public void saveTaskType(TaskType taskType);
	public void removeTaskTypeById(String uuid);
	/**
	 * Lookup by name returns a list, so more than one type may match.
	 */
	public List<TaskType> findTaskTypeByName(String taskTypeName);
	public TaskType  findTaskTypeById(String uuid);
	public List<TaskType> findAllTaskType();
}
