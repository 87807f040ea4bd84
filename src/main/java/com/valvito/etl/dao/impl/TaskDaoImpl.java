/*
 * Queries and changes Task entities with Hibernate, mostly by the business taskId or by uuid. The
 * paged search first resolves the taskTypeId entry to a TaskType through the injected taskTypeDao
 * and then filters on that entity, so setTaskTypeDao must have been called before paging. The
 * other lookups run HQL with zero-based positional parameters on the inherited session. The delete
 * by taskId is a bulk statement that leaves Task objects already in the session unchanged.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.TaskDao;
import com.valvito.etl.dao.TaskTypeDao;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskType;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.StringUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 类描述：Task Dao实现类 <p>
 */
public class TaskDaoImpl extends BaseDao<Task> implements TaskDao {

	/**
	 * Set through the setter; selectTaskByPage calls it unconditionally, so a null here ends in a
	 * NullPointerException.
	 */
	private TaskTypeDao taskTypeDao;

	/**
	 * 方法描述：获取 taskTypeDao
	 * @return taskTypeDao
	 */
	public TaskTypeDao getTaskTypeDao() {
		return taskTypeDao;
	}

	/**
	 * 方法描述：设置 taskTypeDao 
	 * @param taskTypeDao taskTypeDao
	 */
	public void setTaskTypeDao(TaskTypeDao taskTypeDao) {
		this.taskTypeDao = taskTypeDao;
	}

	/**
	 * 方法描述：按分页方式查询任务调度
	 * @return Page<Task> 任务调度对象
	 */
	 public Page selectTaskByPage(Map params, int pageNo, int pageSize,String orderBy,Boolean isAsc) {
		Criteria c = getCriteria(Task.class);
		String taskId = (String) params.get("taskId");
		String taskDesc = (String) params.get("taskDesc");
		String scriptType = (String) params.get("scriptType");
		String taskTypeId = (String) params.get("taskTypeId");
		// The type is looked up even when taskTypeId is absent, and the resulting TaskType, not
		// the id string, is what the filter below uses.
		TaskType taskType = taskTypeDao.selectTaskTypeById(taskTypeId);
		System.out.println(taskType);
		if (StringUtil.isNotNullOrEmpty(taskId)) {
			// taskId, taskDesc and scriptType match case-insensitively anywhere in the value, so
			// taskId "load" also finds "DAILY_LOAD_01".
			c.add(Restrictions.ilike("taskId", taskId,MatchMode.ANYWHERE));
		} 
		if (StringUtil.isNotNullOrEmpty(taskDesc)) {
			c.add(Restrictions.ilike("taskDesc", taskDesc,MatchMode.ANYWHERE));
		} 
		if (StringUtil.isNotNullOrEmpty(scriptType)) {
			c.add(Restrictions.ilike("scriptType", scriptType,MatchMode.ANYWHERE));
		} 
		if (StringUtil.isNotNullOrEmpty(taskType)) {
			// Compares against the entity, which Hibernate matches by the TaskType's identifier.
			c.add(Restrictions.eq("taskType", taskType));
		} 
		// Unless both orderBy and isAsc are given, the page is sorted by ascending taskId; orderBy
		// "taskDesc" with isAsc null still sorts by taskId.
		if(orderBy != null && isAsc != null){
			if(isAsc){
				c.addOrder(Order.asc(orderBy));
			}else{
				c.addOrder(Order.desc(orderBy));
			}
		}else{
			c.addOrder(Order.asc("taskId"));
		}
		return  pagedQuery(c, pageNo, pageSize);
	}
	 
	 /**
	  * 方法描述：查询所有任务信息
	  * @return 任务对象列表
	  */
	 @SuppressWarnings("unchecked")
	 public List<Task> selectTaskByTaskId() {
		// Returns every Task without any filter.
		String hql = "from Task t";
		Query query = super.getSession().createQuery(hql);
		List<Task> taskList = query.list();
		return taskList;

	 }
	 
	/**
	 * 方法描述：添加或修改任务信息
	 * @param task 任务对象
	 * @return 任务对象
	 */
	public Task insertOrUpdateTask(Task task) {
		super.insertOrUpdate(task);
		return task;
	}
	
	/**
	 * 方法描述：根据任务 id 删除记录
	 * @param uuid 任务uuid
	 */
	public void deleteTaskById(String uuid) {
		super.removeById(uuid);
	}
	
	/**
	 * 方法描述：批量删除记录
	 * @param uuids 任务uuid
	 */
	public void deleteTaskByIds(String[] uuids) {
		super.bulkDelete("delete from Task t where t.uuid = ?", uuids);
	}
	
	/**
	 * 方法描述：根据任务uuid查询任务信息
	 * @return  任务对象
	 */
	public Task selectTaskById(String uuid) {
	    return super.get(uuid);
	}
	
	/**
	 * 方法描述：根据taskId（任务id）查询任务信息
	 * @param taskIds 任务id
	 * @return List<Task> 任务对象，taskIds为空时返回null
	 * */
	@SuppressWarnings("unchecked")
	public List<Task> findTasks(Collection<String> taskIds) {
		Criteria c = getCriteria(Task.class);
		List<Task> list = null;
		// A null or empty collection skips the query and yields null rather than an empty list, so
		// callers must check for null.
		if (taskIds != null && taskIds.size() > 0) {
			c.add(Restrictions.in("taskId", taskIds));
			list = c.list();
		}
		return list;
	}

	/**
	 * 方法描述：根据任务类型id查询该类型下的所有任务
	 * @param taskTypeId
	 * */
	public List<Task> selectTaskByTaskType(String taskTypeId){
		// The fetch join loads each task's TaskType in the same query; tasks with no type cannot
		// satisfy the where clause and are left out.
		String hql = "from Task t left join fetch t.taskType where t.taskType.taskTypeId = ? ";
		Query query = super.getSession().createQuery(hql);
		query.setParameter(0, taskTypeId);
		List<Task> list = query.list();
		return list;
	}

	
	/**
	 * 获取当前所有的任务定义集合
	 */
	public List selectAll(){
		List list  = getAll();
		return list;
	}
	
	/**
	 * 通过服务器ID 获取服务器执行的任务数量
	 * @param serverId
	 * @return 任务数量
	 */
	public int  selectTaskCountByServerId(String serverId){
		Integer resultCount = null;
		// Counts by loading every matching task, with its server fetched, and taking the list
		// size.
		String hql = "from Task t left join fetch t.server where t.server.serverId = ? ";
		Query query = super.getSession().createQuery(hql);
		query.setParameter(0, serverId);
		List<Task> list = query.list();
		resultCount = list.size();
		if (resultCount == null) {
			resultCount = 0;
		}
		return resultCount;
	}
	
	public List<Task> selectTaskByTaskTypeId(TaskType taskType) {
		// Binding the TaskType entity compares by its identifier, without fetching the type.
		String hql = "from Task t where t.taskType = ? ";
		Query query = super.getSession().createQuery(hql);
		query.setParameter(0, taskType);
		List<Task> list = query.list();
		return list;
	}

	/**
	 * 根据taskId查询任务
	 * @params taskId 
	 * @return task
	 */
	public Task selectTaskByTaskId(String taskId) {
		String hql = "from Task t where t.taskId = ?";
		Query query = super.getSession().createQuery(hql);
		query.setParameter(0, taskId);
		// No match gives null; several tasks with this taskId make uniqueResult throw.
		Task task = (Task) query.uniqueResult();
		return task;
	}

	/**
	 * 根据taskId删除任务
	 * @param taskId
	 */
	public void deleteTaskByTaskId(String taskId) {
		 // Bulk delete by the business taskId, unlike deleteTaskById, which passes a uuid to the
		 // inherited removeById.
		 String hql = "delete from  Task t where t.taskId = ?";
		 Query query = super.getSession().createQuery(hql);
		 query.setParameter(0, taskId);
		 query.executeUpdate();
		
	}
}
