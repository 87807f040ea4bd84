/*
 * Maps an incoming task message onto the run flag stored in the task status table. A management
 * return message is handled by its message type, and any other message by its message status,
 * where error maps to the error flag and success to the finished flag. The four DAOs arrive
 * through their setters, and the task status DAO must be injected before updateTaskStatus is
 * called.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.OperationHisLogDao;
import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.dao.TaskHisDetailInfoDao;
import com.valvito.etl.dao.TaskStatusDao;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.service.StatusService;

/**
 * 更新状态表的service接口实现
 */

public class StatusServiceImpl implements StatusService {

    /**
     * Held with the other DAOs below for setter injection; updateTaskStatus writes only through
     * taskStatusDao.
     */
    private ProcessStatusDao processStatusDao;

    private TaskStatusDao taskStatusDao;

    private TaskHisDetailInfoDao taskHisDetailInfoDao;

    private OperationHisLogDao operationHisLogDao;

    @Override
    public void updateTaskStatus(MessageTask messageTask) {

        // The type check comes first, so a management return message is never examined for its
        // status. A message that matches none of the three cases writes nothing.
        if (ETLContext.MANAGEMENT_RETURN.equals(messageTask.getMessageType())) {

            // Two writes in a row: the row passes through the running flag and is left at the
            // finished flag.
            taskStatusDao.updateTaskStatus(messageTask.getBatchId(), messageTask.getTaskId(), messageTask.getProcessId(), ETLContext.RUNFLG_RUNNING);

            taskStatusDao.updateTaskStatus(messageTask.getBatchId(), messageTask.getTaskId(), messageTask.getProcessId(), ETLContext.RUNFLG_FIN);

        } else if (ETLContext.MESSAGE_ERROR.equals(messageTask.getMessageStatus())) {

            taskStatusDao.updateTaskStatus(messageTask.getBatchId(), messageTask.getTaskId(), messageTask.getProcessId(), ETLContext.RUNFLG_ERROR);

        } else if (ETLContext.MESSAGE_SUCCESS.equals(messageTask.getMessageStatus())) {

            taskStatusDao.updateTaskStatus(messageTask.getBatchId(), messageTask.getTaskId(), messageTask.getProcessId(), ETLContext.RUNFLG_FIN);

        }

    }

    public ProcessStatusDao getProcessStatusDao() {
        return processStatusDao;
    }

    public void setProcessStatusDao(ProcessStatusDao processStatusDao) {
        this.processStatusDao = processStatusDao;
    }

    public TaskStatusDao getTaskStatusDao() {
        return taskStatusDao;
    }

    public void setTaskStatusDao(TaskStatusDao taskStatusDao) {
        this.taskStatusDao = taskStatusDao;
    }

    public TaskHisDetailInfoDao getTaskHisDetailInfoDao() {
        return taskHisDetailInfoDao;
    }

    public void setTaskHisDetailInfoDao(TaskHisDetailInfoDao taskHisDetailInfoDao) {
        this.taskHisDetailInfoDao = taskHisDetailInfoDao;
    }

    public OperationHisLogDao getOperationHisLogDao() {
        return operationHisLogDao;
    }

    public void setOperationHisLogDao(OperationHisLogDao operationHisLogDao) {
        this.operationHisLogDao = operationHisLogDao;
    }

}
