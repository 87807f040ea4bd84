/*
 * Hibernate data access for TaskType records, built on BaseDao. The paged search builds a Criteria
 * with an optional name filter and a sort order, and hands it to pagedQuery. The lookups by exact
 * name and by id run positional HQL on the current session. Save, delete and list-all go straight
 * to the base class.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.TaskTypeDao;
import com.valvito.etl.model.TaskType;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class TaskTypeDaoImpl extends BaseDao<TaskType> implements TaskTypeDao {
	
	/**
	 * The name filter is a case-insensitive substring match and is added only when taskTypeName is
	 * non-empty, so "load" matches "Daily Load". If either orderBy or isAsc is null, the caller's
	 * sort is ignored and results are sorted ascending by taskTypeName.
	 */
	public Page selectTaskTypeByPage(Map params, int pageNo, int pageSize,String orderBy,Boolean isAsc){
		Criteria c = getCriteria(TaskType.class);
		String taskTypeName= (String) params.get("taskTypeName");
		if(StringUtil.isNotNullOrEmpty(taskTypeName)){
			c.add(Restrictions.ilike("taskTypeName", taskTypeName, MatchMode.ANYWHERE));
		}	
		if(orderBy==null||isAsc==null){
			c.addOrder(Order.asc("taskTypeName"));
		}else{
			if(isAsc){
				c.addOrder(Order.asc(orderBy));
			}else{
				c.addOrder(Order.desc(orderBy));
			}
		}
		return pagedQuery(c, pageNo, pageSize);
	}
	
	public void insertOrUpdate(TaskType taskType){
		super.insertOrUpdate(taskType);
	}
	public void deleteTaskTypeById(String id){
		super.removeById(id);
	}
	
	public List<TaskType> selectTaskTypeByName(String taskTypeName){
		// This is exact equality on the name, unlike the substring match in the paged search, and
		// it can return several rows.
		String hql="from TaskType tt where tt.taskTypeName = ?";
		Query query=this.getSession().createQuery(hql);
		query.setParameter(0, taskTypeName);
		List<TaskType> list=query.list();
		return list;
	}
	
	public TaskType selectTaskTypeById(String taskTypeId){
		String hql="from TaskType tt where tt.taskTypeId = ?";
		Query query=this.getSession().createQuery(hql);
		query.setParameter(0, taskTypeId);
		// uniqueResult returns null when no row matches and throws if more than one row matches.
		TaskType taskType=(TaskType)query.uniqueResult();
		return taskType;
	}
	
	public List<TaskType> selectAllTaskType(){
		List<TaskType> list=this.getAll();
		return list;
	}
	
}
