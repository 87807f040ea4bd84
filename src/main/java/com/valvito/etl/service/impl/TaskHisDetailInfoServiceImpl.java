/*
 * Thin service over the task history detail DAO. Every method passes its arguments straight to the
 * DAO and returns the DAO's result without any check or conversion. The DAO is set by setter
 * injection and must be present before any call.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.TaskHisDetailInfoDao;
import com.valvito.etl.model.TaskHisDetailInfo;
import com.valvito.etl.service.TaskHisDetailInfoService;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TaskHisDetailInfoServiceImpl implements TaskHisDetailInfoService {

    private TaskHisDetailInfoDao taskHisDetailInfoDao;

    /**
     * Filtering by the map, paging and ordering are all done by the DAO; pageNo, pageSize and the
     * sort settings pass through unchanged.
     */
    @Override
    public Page findTaskHisDetailInfoByPage(Map params, int pageNo, int pageSize, String orderBy, Boolean isAsc) {

        Page page = taskHisDetailInfoDao.selectTaskHisDetailInfo(params, pageNo, pageSize, orderBy, isAsc);

        return page;
    }

    @Override
    public TaskHisDetailInfo findTaskHisDetailInfoAllByParam(String taskid, String processid, String jobId) {
        return taskHisDetailInfoDao.selectTaskHisDetailInfoAllByParam(taskid, processid, jobId);
    }

    public TaskHisDetailInfoDao getTaskHisDetailInfoDao() {
        return taskHisDetailInfoDao;
    }

    public void setTaskHisDetailInfoDao(TaskHisDetailInfoDao taskHisDetailInfoDao) {
        this.taskHisDetailInfoDao = taskHisDetailInfoDao;
    }

    @Override
    public void saveTaskHisDetailInfo(TaskHisDetailInfo taskHisDetailInfo) {
        taskHisDetailInfoDao.saveTaskHisDetailInfo(taskHisDetailInfo);
    }

    /**
     * Shares its name with the three-string lookup above, but takes a parameter map and returns
     * the DAO's int result rather than a record.
     */
    @Override
    public int findTaskHisDetailInfoAllByParam(Map params) {
        return taskHisDetailInfoDao.selectTaskHisDetailInfoAllByParam(params);
    }

    @Override
    public TaskHisDetailInfo findTaskHisDetailInfoByUuid(String uuid) {
        return taskHisDetailInfoDao.selectTaskHisDetailInfoByUuid(uuid);
    }

    /**
     * Which single record matches the job, process, task and as-of date is decided entirely by the
     * DAO query.
     */
    @Override
    public TaskHisDetailInfo findTaskHisDetailInfoByMaxCount(String jobId, String processId, String taskId, Date asofdate) {
        return taskHisDetailInfoDao.selectTaskHisDetailInfoByMaxCount(jobId, processId, taskId, asofdate);
    }

    @Override
    public List<TaskHisDetailInfo> findTaskHisDetailInfoByBatchandDate(String jobId, Date asofdate) {
        return taskHisDetailInfoDao.selectTaskHisDetailInfoByBatchandDate(jobId, asofdate);
    }

    /**
     * Writes sumCount for the records matching the job id and data date in one DAO call.
     */
    @Override
    public void updateTasksumcount(int sumCount, String jobId, Date dataDate) {
        taskHisDetailInfoDao.updateTasksumcount(sumCount, jobId, dataDate);
    }

}
