/*
 * Keeps a job's run history in batch, process and task rows keyed by job, data date and a run
 * count. SchdulerLogCreater opens a run: it adds one to the highest count stored for the job and
 * date, then writes a batch row, a process row per process of the batch and a task row per
 * distinct task of each process, all flagged RUNFLG_STOP, and sets sumcount at all three levels.
 * The three updaters then find the highest-count row for the same job and date and write times,
 * run flag and an HH:mm:ss run time into it; each reads the batch row, so the creator runs first
 * for that date.
 */
package com.valvito.etl.util;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.BatchHisDetailInfo;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessHisDetailInfo;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.TaskHisDetailInfo;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchHisDetailInfoService;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessHisDetaiInfoService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.TaskHisDetailInfoService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * @Description  此类适用于调度所有日志的管理
 */
public class SchdulerLog {

	/**
	 * Each service is looked up by bean name from ContextHolder when an instance is constructed,
	 * so every new SchdulerLog performs these eight lookups.
	 */
	private BatchHisDetailInfoService batchHisDetailInfoService = (BatchHisDetailInfoService) ContextHolder
			.getBean("batchHisDetailInfoService");
	private ProcessHisDetaiInfoService processHisDetailInfoService = (ProcessHisDetaiInfoService) ContextHolder
			.getBean("processHisDetaiInfoService");
	private TaskHisDetailInfoService taskHisDetailInfoService = (TaskHisDetailInfoService) ContextHolder
			.getBean("taskHisDetailInfoService");
	private ProcessRelationService  processRelationService = (ProcessRelationService) ContextHolder
			.getBean("processRelationService");
	private BatchService batchService = (BatchService) ContextHolder
			.getBean("batchService");
	private BatchStatusService batchStatusService = (BatchStatusService) ContextHolder
			.getBean("batchStatusService");

	private TaskRelationService taskRelationService = (TaskRelationService) ContextHolder
			.getBean("taskRelationService");
	private TaskStatusService taskStatusService = (TaskStatusService) ContextHolder
			.getBean("taskStatusService");
	
	public SchdulerLog() {

	}
	/**
	 * 批次状态信息更新
	 * @param jobId
	 */
	public void BatchLogUpdater(String jobId){
		//获取当前批次状态信息
		BatchStatus batchStatus = batchStatusService.findBatchStatusByJobId(jobId);
		// The data date picks which history rows this run is written to; the run flag and times
		// come from the current batch status.
		Date asofdate = batchStatus.getDataDate();
		String runflg = batchStatus.getRunFlag();
		Date starttime = batchStatus.getStartTime();
		Date endtime = batchStatus.getEndTime();
		Long runTime = null;
		// A missing start time becomes now, and a missing end time also becomes now, so a status
		// with neither gives a run time of about zero, while one with only a start gives the time
		// elapsed up to this call.
		if(!StringUtil.isNotNullOrEmpty(starttime)){
			starttime = new Date();
		}
		if(!StringUtil.isNotNullOrEmpty(endtime)){
			endtime = new Date();
		}
		runTime = endtime.getTime() - starttime.getTime();
		 // Same formatting as in ReceiveUtil: 57600000 ms is added, the result is formatted in
		 // UTC+8, and it wraps after 24 hours.
		 Date date = new Date(runTime + 28800000*2);
		 SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
		 sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		 String Time = sd.format(date);
		 //BATCH
		 BatchHisDetailInfo batchHisDetailInfo = batchHisDetailInfoService.findBatchHisDetailInfoByMaxCount(jobId,asofdate);
		 System.out.println("JOBID"+jobId+"asofdate"+asofdate);
		 // Every flag other than RUNFLG_ERROR is written as RUNFLG_FIN, so the batch history row
		 // ends as either error or finished; for example a status still flagged RUNFLG_STOP is
		 // recorded as finished.
		 if(!runflg.equals(ETLContext.RUNFLG_ERROR)){
			 runflg = ETLContext.RUNFLG_FIN;
		 }
		 // The fields are set on the highest-count row found above, and that same object is saved
		 // back.
		 batchHisDetailInfo.setStartTime(starttime);
		 batchHisDetailInfo.setEndTime(endtime);
		 batchHisDetailInfo.setRunFlag(runflg);
		 batchHisDetailInfo.setRunTime(Time);
		 batchHisDetailInfoService.saveBatchHisDetailInfo(batchHisDetailInfo);
	}
	
	/**
	 * process状态信息更新
	 * @param processStatus
	 */
	public void ProcessLogUpdater(ProcessStatus processStatus){
		String jobId = processStatus.getJobId();
		String processId = processStatus.getProcessId();
		String runflg = processStatus.getRunFlag();
		Date starttime = processStatus.getStartTime();
		Date endtime = processStatus.getEndTime();
		Date asofdate =  processStatus.getDataDate();
		Long runTime = null;
		// Missing times default to now, as in BatchLogUpdater.
		if(!StringUtil.isNotNullOrEmpty(starttime)){
			starttime = new Date();
		}
		if(!StringUtil.isNotNullOrEmpty(endtime)){
			endtime = new Date();
		}
		runTime = endtime.getTime() - starttime.getTime();
		 Date date = new Date(runTime + 28800000*2);
		 SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
		 sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		 String Time = sd.format(date);
		// The batch row is read on every call but used only when no process row exists, to give
		// the new row its batch id, count, sumCount and create date.
		BatchHisDetailInfo batchHisDetailInfo = batchHisDetailInfoService.findBatchHisDetailInfoByMaxCount(processStatus.getJobId(),asofdate);
		ProcessHisDetailInfo processHisDetailInfo = processHisDetailInfoService.findProcessHisDetailInfoByMaxCount(jobId, processId, asofdate);
		// A process with no history row for this job and date gets a new row here, and it is
		// written by the save at the end.
		if(processHisDetailInfo==null){
			processHisDetailInfo = new ProcessHisDetailInfo();
			processHisDetailInfo.setJobId(jobId);
			processHisDetailInfo.setBatchId(batchHisDetailInfo.getBatchId());
			processHisDetailInfo.setProcessId(processId);
			processHisDetailInfo.setDataDate(asofdate);
			processHisDetailInfo.setCount(batchHisDetailInfo.getCount());
			processHisDetailInfo.setSumCount(batchHisDetailInfo.getSumCount());
			processHisDetailInfo.setCreateDate(batchHisDetailInfo.getCreateDate());
		}
			
		 processHisDetailInfo.setStartTime(starttime);
		 processHisDetailInfo.setEndTime(endtime);
		 // Unlike BatchLogUpdater, the run flag is copied unchanged, so a process can be recorded
		 // with any flag, including RUNFLG_STOP.
		 processHisDetailInfo.setRunFlag(runflg);
		 processHisDetailInfo.setRunTime(Time);
		 processHisDetailInfoService.saveProcessHisDetailInfo(processHisDetailInfo);
	}
	
	/**
	 * 任务信息状态更新
	 * @param taskStatus
	 */
	public void TaskLogUpdater(TaskStatus taskStatus){
		String jobId = taskStatus.getJobId();
		String processId = taskStatus.getProcessId();
		String taskId = taskStatus.getTaskId();
		String runflg = taskStatus.getRunFlag();
		Date starttime = taskStatus.getStartTime();
		Date endtime = taskStatus.getEndTime();
		Date asofdate =taskStatus.getDataDate();
		// The error message is carried into the history row as it stands on the passed status.
		String errormsg = taskStatus.getErrorMessage();
		// The data date is taken from the stored task status, looked up by task, process and job,
		// and replaces the one read from the argument, so history rows are matched on the stored
		// date.
		TaskStatus storedTaskStatus = taskStatusService.getTaskStatusAllBytaskId(taskId, processId, jobId);
		asofdate =storedTaskStatus.getDataDate();
		Long runTime = null;
		if(!StringUtil.isNotNullOrEmpty(starttime)){
			starttime = new Date();
		}
		if(!StringUtil.isNotNullOrEmpty(endtime)){
			endtime = new Date();
		}
		runTime = endtime.getTime() - starttime.getTime();
		 Date date = new Date(runTime + 28800000*2);
		 SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
		 sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		 String Time = sd.format(date);
		// As in ProcessLogUpdater, the batch row only supplies fields for a task row that does not
		// exist yet.
		BatchHisDetailInfo batchHisDetailInfo = batchHisDetailInfoService.findBatchHisDetailInfoByMaxCount(taskStatus.getJobId(),asofdate);
		TaskHisDetailInfo taskHisDetailInfo = taskHisDetailInfoService.findTaskHisDetailInfoByMaxCount(jobId, processId, taskId, asofdate);
		if(taskHisDetailInfo==null){
			taskHisDetailInfo = new TaskHisDetailInfo();
			taskHisDetailInfo.setJobId(jobId);
			taskHisDetailInfo.setBatchId(batchHisDetailInfo.getBatchId());
			taskHisDetailInfo.setProcessId(processId);
			taskHisDetailInfo.setTaskId(taskId);
			taskHisDetailInfo.setDataDate(asofdate);
			// A new row takes its batch id, count, sumCount and create date from the batch's latest
			// row for the same date.
			taskHisDetailInfo.setCreateDate(batchHisDetailInfo.getCreateDate());
			taskHisDetailInfo.setCount(batchHisDetailInfo.getCount());
			taskHisDetailInfo.setSumCount(batchHisDetailInfo.getSumCount());
		}
			
		 taskHisDetailInfo.setStartTime(starttime);
		 taskHisDetailInfo.setEndTime(endtime);
		 // Run flag and error message are copied unchanged from the passed status.
		 taskHisDetailInfo.setRunFlag(runflg);
		 taskHisDetailInfo.setRunTime(Time);
		 taskHisDetailInfo.setErrorMessage(errormsg);
		 taskHisDetailInfoService.saveTaskHisDetailInfo(taskHisDetailInfo);
	}
	

	/**
	 * @Description 在调度启动之前，存取log
	 * @param batchStatus 调度启动的实例
	 */
	public void SchdulerLogCreater(BatchStatus batchStatus){
		   String batchId = batchStatus.getBatchId();
		   Date asofdate = batchStatus.getDataDate();
		   String jobId = batchStatus.getJobId();
		   
		   // The highest-count batch row for this job and data date gives the number of the last
		   // run.
		   BatchHisDetailInfo batchHisDetailInfo = batchHisDetailInfoService.findBatchHisDetailInfoByMaxCount(batchStatus.getJobId(),asofdate);
		   List<String>  listprocess = processRelationService.findAllProcessIdByBatchId(batchId);
		   String processId = "";
		   String taskId ="";
		   int count = 0;
		   // Worked count: with no earlier row the count starts at 0 and becomes 1; with an
		   // earlier row of count 2, the new batch, process and task rows all get 3.
		   if(batchHisDetailInfo!=null){
			   count = batchHisDetailInfo.getCount();
		   }
		   //进行批次初始log信息table
	       batchHisDetailInfo = new BatchHisDetailInfo();
		   count++;
		   batchHisDetailInfo.setCount(count);
		   batchHisDetailInfo.setJobId(jobId);
		   batchHisDetailInfo.setBatchId(batchId);
		   batchHisDetailInfo.setDataDate(asofdate);
		   // New rows start flagged RUNFLG_STOP, and only the batch row gets a start time here;
		   // the process and task rows get their times from the updaters.
		   batchHisDetailInfo.setRunFlag(ETLContext.RUNFLG_STOP);
		   batchHisDetailInfo.setCreateDate(new Date());
		   batchHisDetailInfo.setStartTime(new Date());
		   batchHisDetailInfoService.saveBatchHisDetailInfo(batchHisDetailInfo);
		   // A process with no tasks still gets its process row; one task row is written per task
		   // id returned by getdistinctTaskByProcessId.
		   for(int i=0;i<listprocess.size();i++){
			   processId = listprocess.get(i);
			   List<String>  listtask = taskRelationService.getdistinctTaskByProcessId(processId);
			   //进行process log信息入库
			   ProcessHisDetailInfo processHisDetailInfo = new ProcessHisDetailInfo();
			   processHisDetailInfo.setCount(count);
			   processHisDetailInfo.setJobId(jobId);
			   processHisDetailInfo.setBatchId(batchId);
			   processHisDetailInfo.setProcessId(processId);
			   processHisDetailInfo.setDataDate(asofdate);
			   processHisDetailInfo.setRunFlag(ETLContext.RUNFLG_STOP);
			   processHisDetailInfo.setCreateDate(new Date());
			   processHisDetailInfoService.saveProcessHisDetailInfo(processHisDetailInfo);
			   for(int j=0;j<listtask.size();j++){
				   taskId = listtask.get(j);
				   //进行task log信息入库
			       TaskHisDetailInfo taskHisDetailInfo = new TaskHisDetailInfo();
				   taskHisDetailInfo.setCount(count);
				   taskHisDetailInfo.setJobId(jobId);
				   taskHisDetailInfo.setBatchId(batchId);
				   taskHisDetailInfo.setProcessId(processId);
				   taskHisDetailInfo.setTaskId(taskId);
				   taskHisDetailInfo.setDataDate(asofdate);
				   taskHisDetailInfo.setRunFlag(ETLContext.RUNFLG_STOP);
				   taskHisDetailInfo.setCreateDate(new Date());
				   taskHisDetailInfoService.saveTaskHisDetailInfo(taskHisDetailInfo);
				   
			   }
		   }
		   System.out.println("sumcount is"+count);
		    //更新他们的sumcount
		    batchHisDetailInfoService.updateBatchSumcount(count, jobId, asofdate);
		    // The same count is passed as the sumcount value for this job and date at process and
		    // task level as well, so all three levels receive the number of the run just opened.
		    processHisDetailInfoService.updateProcessSumcount(count, jobId, asofdate);
		    taskHisDetailInfoService.updateTasksumcount(count, jobId, asofdate);
	}
}
