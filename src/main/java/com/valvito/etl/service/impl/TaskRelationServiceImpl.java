/*
 * Manages the task dependency graph of a process, where each relation row links a task to a
 * previous task and task status rows hold each task's run flag. Most methods delegate to the
 * relation DAO. findTopUnfinishedTasks combines relation rows with status rows to pick the tasks
 * ready to run. saveTaskRelationAndTaskStatus stores relations and then creates missing status
 * rows for every batch and job linked to the process, while removes deletes relations and drops a
 * task's status rows once it has no relations left in that process.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.BatchStatusDao;
import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.dao.TaskDao;
import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.dao.TaskStatusDao;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * TaskRelation数据Service接口的实现类
 */
public class TaskRelationServiceImpl implements TaskRelationService {

    /**
     * Used by findTopUnfinishedTasks to report relation rows whose status rows are missing.
     */
    private static final Logger logger = Logger.getLogger(TaskRelationServiceImpl.class);

    private TaskRelationDao taskRelationDao;

    // 注入状态表的Dao接口接口
    private TaskStatusDao taskStatusDao;

    private ProcessRelationDao processRelationDao;
    private ProcessStatusDao processStatusDao;
    private BatchStatusDao batchStatusDao;
    private TaskDao taskDao;

    public BatchStatusDao getBatchStatusDao() {
        return batchStatusDao;
    }

    public void setBatchStatusDao(BatchStatusDao batchStatusDao) {
        this.batchStatusDao = batchStatusDao;
    }

    public List<String> getNextTaskRelations(String taskId, String processId, String batchId) {
        List<String> tasks = taskRelationDao.getNextTaskRelations(taskId, processId, batchId);
        return tasks;
    }

    public List<String> getdistinctTaskByProcessId(String processId) {
        List<String> taskRelations = taskRelationDao
                .getdistinctTaskByProcessId(processId);
        return taskRelations;
    }

    public List<String> getTaskRelationsByProcessId(String processId) {
        List<String> taskRelations = taskRelationDao
                .getTaskRelationByProcessId(processId);
        return taskRelations;
    }

    /**
     * 获取第一个执行的任务
     * @param processId
     * @return
     */
    public List<String> getFirstTasks(String processId) {
        List<String> tasks = taskRelationDao.getFirstTasks(processId);
        return tasks;
    }

    public List<String> getPreTasks(String taskId, String processId, String batchId) {
        List<String> tasks = taskRelationDao.getPreTasks(taskId, processId, batchId);
        return tasks;
    }

    /**
     * 查询执行完该任务后，将执行的下一个任务
     * 
     * @param preTaskId
     * @param processId
     * @return
     */
    @Override
    public List<String> getTaskByPreTask(String preTaskId, String processId) {
        List<String> tasks = taskRelationDao.findTaskByPretask(preTaskId, processId);

        return tasks;
    }

    public TaskRelationDao getTaskRelationDao() {
        return taskRelationDao;
    }

    public void setTaskRelationDao(TaskRelationDao taskRelationDao) {
        this.taskRelationDao = taskRelationDao;
    }

    @Override
    public List<Task> findTaskCombobox(String taskId) {
        return taskRelationDao.selectTaskCombox(taskId);
    }

    @Override
    public List<com.valvito.etl.model.Process> findProcessCombobox() {
        return taskRelationDao.selectProcessCombox();
    }

    @Override
    public Page findTaskRelationByPage(Map params, int pageNo, int pageSize, String orderBy, Boolean isAsc) {
        Page page = taskRelationDao.selectTaskRelationByPage(params, pageNo, pageSize, orderBy, isAsc);

        return page;
    }

    @Override
    public void removeTaskRelationById(String uuid) {
        taskRelationDao.deleteTaskRelationById(uuid);
    }

    @Override
    public List<TaskRelation> findTaskRelationAll() {
        return taskRelationDao.selectTaskRelationAll();
    }

    @Override
    public void removeProcessById(String processId) {
        taskRelationDao.deleteProcessById(processId);
    }

    @Override
    public void removeTaskById(String taskId) {
        taskRelationDao.deleteTaskById(taskId);
    }

    @Override
    public List<Task> findTasksClassification(Map<String, String> params) {
        return taskRelationDao.selectTasksClassification(params);
    }

    /**
     * Any exception from the DAO, not only data access ones, is printed and replaced by a
     * ServiceException with a fixed message, and the original is not attached as its cause. On
     * success the same instance that was passed in is returned.
     */
    @Override
    public TaskRelation saveTaskRelation(TaskRelation taskRelation) throws ServiceException {
        try {
            taskRelationDao.insertOrUpdateTaskRelation(taskRelation);
            return taskRelation;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException("保存任务信息历史表时发生异常");
        }

    }

    @Override
    public List<Task> findTaskByProperty(Serializable taskName) {
        return taskRelationDao.selectTaskByProperty(taskName);
    }

    @Override
    public List<Batch> findBatchCombobox() {
        return taskRelationDao.selectBatchCombox();
    }

    @Override
    public List<TaskRelation> findTaskRelationByProperty(Serializable uuid) {
        return taskRelationDao.selectTaskRelationByProperty(uuid);
    }

    @Override
    public List<Task> findTaskComboxAll() {
        return taskRelationDao.selectTaskComboxAll();
    }

    @Override
    public void modifyTaskRelation(String previousTaskId, String uuid) {
        taskRelationDao.updataTaskRelation(previousTaskId, uuid);

    }

    /**
     * Returns whole relation rows rather than ids; findTopUnfinishedTasks uses this same DAO call
     * to check every predecessor of a candidate.
     */
    @Override
    public List<TaskRelation> findPreTasks(String taskId, String processId) {
        return taskRelationDao.getPreTasks(taskId, processId);
    }

    /**
     * 取待运行的任务：本身状态为0且前任务都已完成(状态为2)或没有前任务
     * @param processId
     * @param jobId
     * @return
     */
    public List<String> findTopUnfinishedTasks(String processId, String jobId) {

        // Works in two passes. The first collects candidates from the relation rows, and the
        // second drops any candidate that has a predecessor not yet finished. A task appears in
        // one row per predecessor, so the first pass proves only that one predecessor is finished,
        // and the second checks all of them.
        List<TaskRelation> taskRelationsList = taskRelationDao.getTaskRelationsByProcessId(processId);
        Iterator<TaskRelation> iter = taskRelationsList.iterator();
        // A list guarded by contains checks keeps candidates in order of first appearance and adds
        // each task id at most once.
        List<String> candidates = new ArrayList<String>();

        String previousTaskId = null;
        String taskId = null;

        while (iter.hasNext()) {
            TaskRelation taskrelation = iter.next();
            previousTaskId = taskrelation.getPreviousTaskId();
            taskId = taskrelation.getTaskId();

            /*
             * 本身状态为0且前一个任务状态为2的，放到临时List中
             */
            if (previousTaskId != null && taskId != null) {
                // Status is looked up by task, process and job, so the result reflects one run of
                // the process for that job.
                TaskStatus taskStatus = taskStatusDao.selectTaskStatusAllBytaskId(taskId, processId, jobId);
                TaskStatus previousTaskStatus = taskStatusDao.selectTaskStatusAllBytaskId(previousTaskId, processId, jobId);

                // A missing row on either side is only logged. The relation row is then skipped by
                // the null checks below instead of raising an error.
                if (taskStatus == null || previousTaskStatus == null) {
                    logger.error("TASK ERRORS:taskStatus=" + taskStatus + "#previousTaskStatus=" + previousTaskStatus);
                    logger.error("TASK ERRORS:previousTaskId=" + previousTaskId + "#taskId=" + taskId + "#processId=" + processId + "#jobId=" + jobId);
                }

                if (taskStatus != null && previousTaskStatus != null && taskStatus.getRunFlag().equals(ETLContext.RUNFLG_STOP) && previousTaskStatus.getRunFlag().equals(ETLContext.RUNFLG_FIN)) {
                    if (!candidates.contains(taskId)) {
                        candidates.add(taskId);
                    }
                }

            }
            /*
             * 对于头任务，本身状态为0的，放到临时List中
             */
            if (previousTaskId == null) {
                // A head task still needs its own status row; one without a status row is left out
                // without the error log used above.
                TaskStatus taskStatus = taskStatusDao.selectTaskStatusAllBytaskId(taskId, processId, jobId);
                if (taskStatus != null && taskStatus.getRunFlag().equals(ETLContext.RUNFLG_STOP)) {
                    if (!candidates.contains(taskId)) {
                        candidates.add(taskId);
                    }
                }

            }

        }

        Iterator<String> i = candidates.iterator();
        // 前任务状态不全为2的taskId，要从预运行队列中去掉
        while (i.hasNext()) {
            String candidate = i.next();
            // 找出每个任务的前一个任务
            List<TaskRelation> pre = taskRelationDao.getPreTasks(candidate, processId);
            Iterator<TaskRelation> iterPre = pre.iterator();
            // 循环每个任务的前一个任务，判断runFlag是否为2，如果有不为2的，则把该任务从预运行队列中删除
            while (iterPre.hasNext()) {
                TaskRelation tr = iterPre.next();
                // A relation row with a null previousTaskId carries no predecessor to wait for, so
                // it is skipped. A predecessor with no status row counts as not completed.
                TaskStatus preStatus = taskStatusDao.selectTaskStatusAllBytaskId(tr.getPreviousTaskId(), processId, jobId);
                if (tr.getPreviousTaskId() != null && (preStatus == null || !preStatus.getRunFlag().equals(ETLContext.RUNFLG_FIN))) {

                    // Example: take rows A→B and C→B, where B is stopped, A is finished and C is
                    // still running. The first pass adds B through the A row, and here the C row
                    // fails the check, so B is removed.
                    candidates.remove(candidate);
                    // Removing from the list invalidates the old iterator, so a fresh one is taken
                    // and the scan restarts at the first candidate. Candidates already checked are
                    // checked again, which costs only repeated lookups. The inner loop still runs
                    // over this candidate's remaining predecessors, and removing the same id again
                    // changes nothing.
                    i = candidates.iterator();
                }
            }
        }

        // Empty when the process has no relation rows or no task is ready to run.
        return candidates;
    }

    @Override
    public void removeProcesStatus(String processId) {
        taskRelationDao.deleteProcessStatus(processId);
    }

    @Override
    public void saveTaskStatus(TaskStatus taskStatus) {
        taskRelationDao.insertTaskStatus(taskStatus);
    }

    @Override
    public void removeTaskStatusByProperty(String processId, String taskId) {
        taskRelationDao.deleteTaskStatusByProperty(processId, taskId);

    }

    public void setTaskStatusDao(TaskStatusDao taskStatusDao) {
        this.taskStatusDao = taskStatusDao;
    }

    public TaskStatusDao getTaskStatusDao() {
        return taskStatusDao;
    }

    public ProcessRelationDao getProcessRelationDao() {
        return processRelationDao;
    }

    public void setProcessRelationDao(ProcessRelationDao processRelationDao) {
        this.processRelationDao = processRelationDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public void setTaskDao(TaskDao taskDao) {
        this.taskDao = taskDao;
    }

    @Override
    public void saveTaskRelationAndTaskStatus(List<TaskRelation> relations) throws ServiceException {
        // Holds the distinct task ids of the given relations. Previous-task ids are not added, so
        // only ids that appear as taskId get status rows.
        Set<String> taskIds = new HashSet<String>();
        // An empty list fails here with IndexOutOfBoundsException before anything is saved. The
        // first relation's process id is used for every status row, so all the relations are
        // expected to share one process.
        String processId = relations.get(0).getProcessId();
        for (TaskRelation rel : relations) {
            taskIds.add(rel.getTaskId());
        }
        // Each relation is saved in its own DAO call. A failure stops the loop with a
        // ServiceException, and relations after the failing one are not attempted.
        for (TaskRelation rela : relations) {
            try {
                taskRelationDao.insertOrUpdateTaskRelation(rela);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ServiceException("保存任务信息历史表时发生异常");
            }
        }
        // The process relation DAO yields the ids of the batches that contain this process. Each
        // batch's status rows then supply the job ids that need task status rows.
        List<String> batchIds = processRelationDao.selectProcessByProcessId(relations.get(0).getProcessId());
        if (batchIds != null) {
            for (String batchId : batchIds) {
                List<BatchStatus> batchStatus = batchStatusDao.selectBatchStatusByBatchId(batchId);
                if (batchStatus != null && batchStatus.size() > 0) {
                    for (BatchStatus bstatus : batchStatus) {
                        // Example: one batch with two batch status rows and three task ids gives
                        // six lookups, and a row is inserted for each task and job pair that has
                        // none. Existing rows are left as they are, so running this again adds
                        // only what is missing.
                        for (String taskId : taskIds) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("processId", processId);
                            params.put("batchId", batchId);
                            params.put("taskId", taskId);
                            params.put("jobId", bstatus.getJobId());
                            List<TaskStatus> taskStatus = taskStatusDao.selectTaskStatusAllByParams(params);
                            if (taskStatus == null || taskStatus.size() == 0) {
                                TaskStatus status = new TaskStatus();
                                status.setBatchId(batchId);
                                status.setProcessId(processId);
                                status.setTaskId(taskId);
                                status.setJobId(bstatus.getJobId());
                                // The task must exist in the task table. Its name and script
                                // fields are copied into the new row, which starts at the stopped
                                // flag so that findTopUnfinishedTasks can select it.
                                Task task = taskDao.selectTaskByTaskId(taskId);
                                status.setTaskName(task.getTaskName());
                                status.setScriptName(task.getScriptName());
                                status.setScriptType(task.getScriptType());
                                status.setRunFlag(ETLContext.RUNFLG_STOP);
                                taskStatusDao.insertOrUpdateTaskStatus(status);
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void removes(List<String> list) {
        // Each entry holds three comma-separated fields, used below as relation uuid, task id and
        // process id, for example "r1,T1,P1". An entry with fewer than three fields raises
        // ArrayIndexOutOfBoundsException after the relation delete has already run.
        for (String entry : list) {
            String[] ids = entry.split(",");
            taskRelationDao.deleteTaskRelationById(ids[0]);
            List<TaskRelation> relations = taskRelationDao.selectTaskRelationByProcessIdAndTaskId(ids[2], ids[1]);
            // A task's status rows in this process are dropped only after its last relation row
            // there is gone, so a task still linked through another relation keeps its status.
            if (relations.isEmpty()) {
                taskStatusDao.deleteTaskStatusByTaskIdAndProcessId(ids[1], ids[2]);
            }
        }

    }

    @Override
    public int findTaskRelation(String previousTaskId, String processId, String taskId) {
        return taskRelationDao.selectTaskRelation(previousTaskId, processId, taskId);
    }

    @Override
    public List<TaskRelation> findTaskById(String id) {
        List<TaskRelation> list = taskRelationDao.findTaskById(id);
        return list;
    }

    public List<String> findallTaskByProcessId(String processId) {

        List<String> list = taskRelationDao.selectTaskByProcessId(processId);

        return list;
    }

    @Override
    public TaskRelation getTaskRelationBytaskIdandprocessId(String taskId, String pretaskId, String processId) {
        TaskRelation taskRelation = taskRelationDao.findTaskRelationBytaskIdandprocessId(taskId, pretaskId, processId);
        return taskRelation;
    }

    public ProcessStatusDao getProcessStatusDao() {
        return processStatusDao;
    }

    public void setProcessStatusDao(ProcessStatusDao processStatusDao) {
        this.processStatusDao = processStatusDao;
    }

}
