/*
 * Thin service over TaskTypeDao: each method hands its arguments to one DAO call and returns the
 * result unchanged, so filtering, paging and ordering all happen in the DAO. The DAO comes in
 * through the setter and must be set before any call.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.TaskTypeDao;
import com.valvito.etl.model.TaskType;
import com.valvito.etl.service.TaskTypeService;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public class TaskTypeServiceImpl implements TaskTypeService {
	
	private TaskTypeDao taskTypeDao;

	public TaskTypeDao getTaskTypeDao() {
		return taskTypeDao;
	}

	public void setTaskTypeDao(TaskTypeDao taskTypeDao) {
		this.taskTypeDao = taskTypeDao;
	}

	@Override
	public Page findTaskTypeByPage(Map params, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		Page page= taskTypeDao.selectTaskTypeByPage(params, pageNo, pageSize, orderBy, isAsc);
		return page;
	}
	@Override
	public void saveTaskType(TaskType task){
		// Uses the DAO's insert-or-update, so one call both creates and updates a task type.
		taskTypeDao.insertOrUpdate(task);
	}
	@Override
	public void removeTaskTypeById(String taskTypeId){
		taskTypeDao.deleteTaskTypeById(taskTypeId);
	}
	@Override
	public List<TaskType> findTaskTypeByName(String taskTypeName){
		List<TaskType> list = taskTypeDao.selectTaskTypeByName(taskTypeName);
		return list;
	}
	@Override
	public TaskType findTaskTypeById(String taskTypeId){
		TaskType taskType = taskTypeDao.selectTaskTypeById(taskTypeId);
		return taskType;
	}
	@Override
	public List<TaskType> findAllTaskType(){
		List<TaskType> list = taskTypeDao.selectAllTaskType();
		return list;
	}
}
