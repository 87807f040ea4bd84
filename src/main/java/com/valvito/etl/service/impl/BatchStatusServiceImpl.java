/*
 * Manages per-job run status for ETL batches and hands all storage to DAOs set through setters.
 * makeJobByBatchId expands a batch definition into jobs. For each job it writes a batch status,
 * copies the batch parameters into scheduler parameters for that job, then creates stopped process
 * and task statuses for each linked process that has none yet. saveBatchStatus runs the same
 * process and task expansion for one supplied job before storing it. removeBatchStatusById deletes
 * a job's status row together with its dependent rows, and the remaining methods pass queries and
 * updates straight to the batch status DAO.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.BatchDao;
import com.valvito.etl.dao.BatchParamDao;
import com.valvito.etl.dao.BatchStatusDao;
import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.dao.SchedulerParamDao;
import com.valvito.etl.dao.TaskDao;
import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.dao.TaskStatusDao;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.BatchParam;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class BatchStatusServiceImpl implements BatchStatusService {
	/**
	 * The DAOs are assigned only through the setters below, so a method called before its DAOs are
	 * set fails on a null field.
	 */
	private BatchStatusDao batchStatusDao;
	private BatchDao batchDao;
	private SchedulerParamDao schedulerParamDao;
	private BatchParamDao batchParamDao;
	private TaskRelationDao taskRelationDao;
	private ProcessRelationDao processRelationDao;
	private TaskStatusDao taskStatusDao;
	private ProcessStatusDao processStatusDao;
	private TaskDao taskDao;
	public BatchStatusDao getBatchStatusDao() {
		return batchStatusDao;
	}
	public void setBatchStatusDao(BatchStatusDao batchStatusDao) {
		this.batchStatusDao = batchStatusDao;
	}
	@Override
	public Page findBatchStatusByPage(Map params, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		// Paging, sorting and the meaning of the params keys are left to the DAO, and its page is
		// returned unchanged.
		Page page=batchStatusDao.selectBatchStatusByPage(params, pageNo, pageSize, orderBy, isAsc);
		return page;
	}
	//保存
	@Override
	public void saveBatchStatus(BatchStatus batchStatus) {
		//保存事务流
		List<String> processRelations=processRelationDao.selectProcessIdByBatchId(batchStatus.getBatchId());
		// Process statuses are looked up by process id and job id. A process that already has one
		// for this job is skipped entirely, so its task statuses are not checked or backfilled
		// either. With no linked processes, only the batch status is written.
		if(processRelations!=null&&processRelations.size()>0){
			for(String pid:processRelations){
				ProcessStatus status=processStatusDao.selectProcessStatusByprocessIdAndJobId(pid,batchStatus.getJobId());
				if(status==null){
					ProcessStatus processStatus=new ProcessStatus();
					processStatus.setBatchId(batchStatus.getBatchId());
					processStatus.setDataDate(batchStatus.getDataDate());
					processStatus.setJobId(batchStatus.getJobId());
					processStatus.setProcessId(pid);
					processStatus.setRunFlag(ETLContext.RUNFLG_STOP);
					//保存任务
					List<String> taskIds=taskRelationDao.selectTaskIdByProcessId(pid);
					if(taskIds!=null&&taskIds.size()>0){
						for(String taskId:taskIds){
							// A task status is looked up by task, process and job, so the same
							// task under two processes gets two separate statuses.
							TaskStatus taskStatus=taskStatusDao.selectTaskStatusAllBytaskId(taskId, pid, batchStatus.getJobId());
							if(taskStatus==null){
								taskStatus=new TaskStatus();
								taskStatus.setBatchId(batchStatus.getBatchId());
								taskStatus.setDataDate(batchStatus.getDataDate());
								taskStatus.setJobId(batchStatus.getJobId());
								taskStatus.setProcessId(pid);
								taskStatus.setRunFlag(ETLContext.RUNFLG_STOP);
								taskStatus.setTaskId(taskId);
								// Task name and script fields are copied from the task definition
								// when the status is created; this code never refreshes them on an
								// existing status.
								Task task=taskDao.selectTaskByTaskId(taskId);
								taskStatus.setTaskName(task.getTaskName());
								taskStatus.setScriptName(task.getScriptName());
								taskStatus.setScriptType(task.getScriptType());
								taskStatusDao.saveTaskStatus(taskStatus);	
							}
						}
					}
					// The process status is stored after its task statuses, and like each of them
					// it starts with the stopped run flag.
					processStatusDao.insertOrUpdateProcessStatus(processStatus);
				}
			}
		}
		// The batch status is written last, whether or not any process or task rows were created.
		batchStatusDao.insertOrUpdate(batchStatus);
	}
	public BatchStatus findBatchStatusByJobId(String jobId) {
		BatchStatus batchStatus=batchStatusDao.selectBatchStatusByJobId(jobId);
		return batchStatus;
	}
	@Override
	public void removeBatchStatusById(String uuid) {
		// The row is read first because its job id keys the scheduler parameter, process status
		// and task status deletions; the batch status row itself is removed last, by its uuid.
		BatchStatus bs=batchStatusDao.selectBatchStatusByUuid(uuid);
		schedulerParamDao.deleteByJobId(bs.getJobId());
		processStatusDao.deleteProcessStatusByJobId(bs.getJobId());
		taskStatusDao.deleteTaskStatusByJobId(bs.getJobId());
		batchStatusDao.deleteById(uuid);
		
	}
	@Override
	public String findMaxJobIdByBatch(String batchId) {
		return batchStatusDao.findMaxJobIdByBatch(batchId);
	}
	/**
	 * Creates size jobs for the batch, numbered from 1. Batch "B1" with size 3 gives B1_job_1,
	 * B1_job_2 and B1_job_3. A size of 0 or less creates nothing. Numbering restarts at 1 on every
	 * call; a job that exists already is kept, and only its missing group and task statuses are made.
	 */
	@Override
	public void makeJobByBatchId(String batchId, int size) {
		//查询
		List<BatchParam> batchParams=batchParamDao.selectBatchParamByBatchId(batchId);
		// Parameters and the batch definition are read once, before the loop, and shared by every
		// generated job.
		Batch batch=batchDao.selectBatchByBatchId(batchId);
		for(int i=1;i<=size;i++){
			BatchStatus batchStatus=batchStatusDao.selectBatchStatusByJobId(batchId+"_job_"+(i));
			// Only a newly created job gets batch fields and scheduler parameters; an existing job
			// keeps its stored values and parameters untouched.
			if(batchStatus==null){
			batchStatus=new BatchStatus();
			batchStatus.setBatchId(batchId);
			// Job name, data date, end date and use text are taken from the batch definition, so
			// all jobs of one call start with the same values.
			batchStatus.setJobName(batch.getBatchName());
			batchStatus.setDataDate(batch.getDataDate());
			batchStatus.setEndDate(batch.getEndDate());
			batchStatus.setJobId(batchId+"_job_"+(i));
			batchStatus.setUseText(batch.getUseText());
			batchStatus.setRunFlag(ETLContext.RUNFLG_STOP);
			batchStatus.setCreateTime(new Date());
			batchStatusDao.insertOrUpdate(batchStatus);
			//保存参数
			if(batchParams!=null&&batchParams.size()>0){
				// Each batch parameter becomes one scheduler parameter carrying this job's id, so
				// a batch with 4 parameters and size 3 yields 12 scheduler parameters on a first
				// run.
				for(BatchParam param:batchParams){
					//添加执行参数
					SchedulerParam schedulerParam=new SchedulerParam();
					schedulerParam.setBatchId(batchId);
					schedulerParam.setForecastType(param.getForecastType());
					schedulerParam.setJobId(batchId+"_job_"+(i));
					schedulerParam.setParamId(param.getParamId());
					schedulerParam.setParamName(param.getParamName());
					schedulerParam.setParamType(param.getParamType());
					schedulerParam.setParamValue(param.getParamValue());
					schedulerParam.setRemark(param.getRemark());
					schedulerParam.setServerId(param.getServerId());
					schedulerParamDao.insertOrUpdateSchedulerParam(schedulerParam);
				}
			}
			}
			//保存事务流
			List<String> processRelations=processRelationDao.selectProcessIdByBatchId(batchStatus.getBatchId());
			// This runs for new and existing jobs alike and repeats the expansion in
			// saveBatchStatus. A process linked to the batch after a job was made therefore gets
			// its process and task statuses on the next call.
			if(processRelations!=null&&processRelations.size()>0){
				for(String pid:processRelations){
					ProcessStatus status=processStatusDao.selectProcessStatusByprocessIdAndJobId(pid,batchStatus.getJobId());
					if(status==null){
						ProcessStatus processStatus=new ProcessStatus();
						processStatus.setBatchId(batchStatus.getBatchId());
						processStatus.setDataDate(batchStatus.getDataDate());
						processStatus.setJobId(batchStatus.getJobId());
						processStatus.setProcessId(pid);
						processStatus.setRunFlag(ETLContext.RUNFLG_STOP);
						//保存任务
						List<String> taskIds=taskRelationDao.selectTaskIdByProcessId(pid);
						if(taskIds!=null&&taskIds.size()>0){
							for(String taskId:taskIds){
								TaskStatus taskStatus=taskStatusDao.selectTaskStatusAllBytaskId(taskId, pid, batchStatus.getJobId());
								if(taskStatus==null){
									taskStatus=new TaskStatus();
									taskStatus.setBatchId(batchStatus.getBatchId());
									taskStatus.setDataDate(batchStatus.getDataDate());
									taskStatus.setJobId(batchStatus.getJobId());
									taskStatus.setProcessId(pid);
									taskStatus.setRunFlag(ETLContext.RUNFLG_STOP);
									taskStatus.setTaskId(taskId);
									Task task=taskDao.selectTaskByTaskId(taskId);
									taskStatus.setTaskName(task.getTaskName());
									taskStatus.setScriptName(task.getScriptName());
									taskStatus.setScriptType(task.getScriptType());
									taskStatusDao.saveTaskStatus(taskStatus);	
								}
							}
						}
						processStatusDao.insertOrUpdateProcessStatus(processStatus);
					}
				}
			}
			
		}
	}
	public BatchDao getBatchDao() {
		return batchDao;
	}
	public void setBatchDao(BatchDao batchDao) {
		this.batchDao = batchDao;
	}
	public SchedulerParamDao getSchedulerParamDao() {
		return schedulerParamDao;
	}
	public void setSchedulerParamDao(SchedulerParamDao schedulerParamDao) {
		this.schedulerParamDao = schedulerParamDao;
	}
	public BatchParamDao getBatchParamDao() {
		return batchParamDao;
	}
	public void setBatchParamDao(BatchParamDao batchParamDao) {
		this.batchParamDao = batchParamDao;
	}

	@Override
	public List<BatchStatus> findBatchstatusByBunflgandBatchid(String batchId,
			String runFlag) {
		List<BatchStatus> list=batchStatusDao.selectBatchstatusByBunflgandBatchid(batchId, runFlag);
		return list;
	}
	@Override
	public List<BatchStatus> findBatchStatusByMap(Map params) {
		List<BatchStatus> list=batchStatusDao.selectBatchStatusByMap(params);
		return list;
	}
	public ProcessRelationDao getProcessRelationDao() {
		return processRelationDao;
	}
	public void setProcessRelationDao(ProcessRelationDao processRelationDao) {
		this.processRelationDao = processRelationDao;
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
	public TaskDao getTaskDao() {
		return taskDao;
	}
	public void setTaskDao(TaskDao taskDao) {
		this.taskDao = taskDao;
	}
	@Override
	public void updateDataDateAndEndDateByJobId(Date dataDate, Date endDate,
			String jobId) {
		batchStatusDao.updateDataDateAndEndDateByJobId(dataDate, endDate, jobId);
	}
	@Override
	public void saveBatchRunStatus(String jobId,String runStatus) {
		// Passes the job id and run status to the DAO's run-status update with no checks.
		batchStatusDao.updateBatchRunStatus(jobId, runStatus);
		
	}
}
