/*
 * Maintains task records. Lookups pass through to the task DAO, while deletions remove a task's
 * relation rows and status rows before the task row itself. Tasks are identified both by a uuid
 * and by a task id, and the uuid-based deletes first load the task to get its task id. The
 * single-task read and the paged read each touch the task type name before returning.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.dao.TaskDao;
import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.dao.TaskStatusDao;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskType;
import com.valvito.etl.service.TaskService;
import com.valvito.etl.service.TaskTypeService;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.dao.DataAccessException;

public class TaskServiceImpl implements TaskService {

    private TaskDao taskDao;

    private TaskRelationDao taskRelationDao;

    private TaskStatusDao taskStatusDao;

    private ProcessStatusDao processStatusDao;

    private ProcessRelationDao processRelationDao;
    private TaskTypeService taskTypeService;

    @Override
    public Page findTaskByPage(Map params, int pageNo, int pageSize, String orderBy, Boolean isAsc) {

        // The page's data list is assumed to be non-null; null entries and tasks without a type
        // are skipped.
        Page page = taskDao.selectTaskByPage(params, pageNo, pageSize, orderBy, isAsc);
        List<Task> list = page.getData();
        for (Task t : list) {
            if (t != null) {
                TaskType taskType = t.getTaskType();
                if (taskType != null) {
                    // 预先加载任务类型
                    taskType.getTaskTypeName();
                }
            }
        }

        return page;
    }

    public TaskTypeService getTaskTypeService() {
        return taskTypeService;
    }

    public void setTaskTypeService(TaskTypeService taskTypeService) {
        this.taskTypeService = taskTypeService;
    }

    @Override
    public List<Task> findTaskByTaskId() {

        // Takes no key and returns whatever list the DAO query yields.
        List<Task> tasks = taskDao.selectTaskByTaskId();
        return tasks;
    }

    @Override
    public Task saveTask(Task task) throws ServiceException {
        // Only DataAccessException is wrapped into a ServiceException; other runtime exceptions
        // propagate unchanged. On success the passed-in task is returned.
        try {
            taskDao.insertOrUpdateTask(task);
            return task;
        } catch (DataAccessException e) {
            e.printStackTrace();
            throw new ServiceException("保存任务信息历史表时发生异常");
        }

    }

    @Override
    public void removeTaskById(String uuid) {
        // The uuid is resolved to the task id first because relation and status rows are keyed by
        // task id. An unknown uuid yields null here and a NullPointerException before anything is
        // deleted.
        String taskId = (taskDao.selectTaskById(uuid)).getTaskId();
        taskRelationDao.deleteTaskRelationByTaskId(taskId);
        taskStatusDao.deleteTaskStatusByTaskId(taskId);
        // The task row is deleted last, after the relation and status rows that refer to its task
        // id.
        taskDao.deleteTaskById(uuid);

    }

    @Override
    public void removeTaskByIds(String[] uuids) {
        // As in removeTaskById, the relation and status rows of these tasks are deleted first.
        for (int i = 0; i < uuids.length; i ++) {
            // An unknown uuid partway through raises a NullPointerException after the earlier
            // tasks' relation and status rows are already deleted, while no task row has been
            // deleted yet.
            String taskId = (taskDao.selectTaskById(uuids[i])).getTaskId();
            taskRelationDao.deleteTaskRelationByTaskId(taskId);
            taskStatusDao.deleteTaskStatusByTaskId(taskId);
        }
        // All task rows are removed in one DAO call after the loop has cleared their dependent
        // rows.
        taskDao.deleteTaskByIds(uuids);

    }

    @Override
    public List<Task> getFindTasksByList(List<String> taskIds) {
        // The set drops duplicate ids, so each task is fetched once. The result order is whatever
        // the DAO returns, not the input order.
        Set<String> set = new HashSet<String>();
        for (String taskId : taskIds) {
            set.add(taskId);
        }
        List<Task> tasks = taskDao.findTasks(set);
        return tasks;
    }

    @Override
    public List<Task> findTaskByProcessId(String processId) {
        // Task ids linked to the process through relation rows, then loaded as Task records.
        List<String> relations = taskRelationDao.selectTaskByProcessId(processId);
        List<Task> list = getFindTasksByList(relations);
        return list;

    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public void setTaskDao(TaskDao taskDao) {
        this.taskDao = taskDao;
    }

    public TaskRelationDao getTaskRelationDao() {
        return taskRelationDao;
    }

    public void setTaskRelationDao(TaskRelationDao taskRelationDao) {
        this.taskRelationDao = taskRelationDao;
    }

    public TaskStatusDao getTaskStatusDao() {
        return taskStatusDao;
    }

    public void setTaskStatusDao(TaskStatusDao taskStatusDao) {
        this.taskStatusDao = taskStatusDao;
    }

    public ProcessStatusDao getProcessStatusDao() {
        return processStatusDao;
    }

    public void setProcessStatusDao(ProcessStatusDao processStatusDao) {
        this.processStatusDao = processStatusDao;
    }

    public ProcessRelationDao getProcessRelationDao() {
        return processRelationDao;
    }

    public void setProcessRelationDao(ProcessRelationDao processRelationDao) {
        this.processRelationDao = processRelationDao;
    }

    @Override
    public List<Task> findTaskByTaskType(String taskTypeId) {

        List<Task> list = taskDao.selectTaskByTaskType(taskTypeId);

        return list;
    }

    /**
     * 查询机器上面已经存在的任务数
     * @param serverId
     * @return
     */
    @Override
    public int findTaskCountByServerId(String serverId) {
        return taskDao.selectTaskCountByServerId(serverId);
    }

    @Override
    public List<Task> findTaskByTaskTypeId(String taskTypeId) {
        // The id is first resolved through the task type service, and the resulting TaskType
        // record is what the DAO queries by.
        TaskType taskType = taskTypeService.findTaskTypeById(taskTypeId);
        return taskDao.selectTaskByTaskTypeId(taskType);
    }

    @Override
    public Task findTaskByTaskId(String taskId) {
        // May return null. The type name is read only when both the task and its type exist.
        Task task = taskDao.selectTaskByTaskId(taskId);
        if (task != null) {
            TaskType taskType = task.getTaskType();
            if (taskType != null) {
                // 预先加载任务类型
                taskType.getTaskTypeName();
            }
        }
        return task;
    }

    @Override
    public void removeTaskByTaskId(String taskId) {
        // Same delete order as removeTaskById, but keyed directly by task id, so no lookup is
        // needed first.
        taskRelationDao.deleteTaskRelationByTaskId(taskId);
        taskStatusDao.deleteTaskStatusByTaskId(taskId);
        taskDao.deleteTaskByTaskId(taskId);

    }

}
