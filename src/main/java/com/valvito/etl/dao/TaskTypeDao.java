/*
 * Declares data access for TaskType records: paged and full listings, lookup by id or by name, an
 * upsert returning nothing, and deletion by id.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.TaskType;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface TaskTypeDao {
	
	 Page  selectTaskTypeByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);
	 
	 void insertOrUpdate(TaskType taskType);
	 
	 void deleteTaskTypeById(String id);

	List<TaskType> selectTaskTypeByName(String taskTypeName);

	TaskType selectTaskTypeById(String taskTypeId);

	List<TaskType> selectAllTaskType();
}
