/*
 * Moves an ETL run forward after a task ends. modifySuccessTask records the task's times and run
 * flag. schedulerLogicengine and schdulernextTask then start successors whose previous tasks are
 * at RUNFLG_FIN, each in its own TaskThread. When a process has nothing left to start and the
 * status service reports all tasks complete, modifyProcessStatus closes it and the first next
 * process is started. With no next process, the batch is finished, failed, or moved to the
 * following data date and restarted. Batch, process and task state is read from the services on
 * each call, so nothing is kept between calls.
 */
package com.valvito.etl.dispatch.management;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.job.TaskThread;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ParameterCommonService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.etl.util.SchdulerLog;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.exception.RMPException;
import com.valvito.rmplatform.exception.ServiceException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class SchedulerLogic {

	/**
	 * Helper objects are created once for each instance and shared by all of its methods.
	 */
	SchedulerBatch schedulerBatch = new SchedulerBatch();
	SchedulerProcess schedulerProcess =new SchedulerProcess();
	SchdulerLog schdulerLog = new SchdulerLog();
	ParamPreTreatment paramPreTreatment = new ParamPreTreatment();
	
	/**
	 * These beans are looked up when the instance is built, so ContextHolder must already be able
	 * to supply them before new SchedulerLogic() runs.
	 */
	SchedulerContorl schedulerContorl = (SchedulerContorl) ContextHolder.getBean("schedulerContorl");
	private	TaskRelationService taskRelationService= (TaskRelationService)ContextHolder.getBean("taskRelationService");
	private	TaskStatusService taskStatusService= (TaskStatusService)ContextHolder.getBean("taskStatusService");
	private	ProcessRelationService processRelationService= (ProcessRelationService)ContextHolder.getBean("processRelationService");
	private	ProcessStatusService processStatusService= (ProcessStatusService)ContextHolder.getBean("processStatusService");
	private	BatchService batchService= (BatchService)ContextHolder.getBean("batchService");
	private	ParameterCommonService parameterCommonService= (ParameterCommonService)ContextHolder.getBean("parameterCommonService");
	private BatchStatusService batchStatusService= (BatchStatusService)ContextHolder.getBean("batchStatusService");
	
	Logger logger = Logger.getLogger(SchedulerLogic.class);
	
	/**
	 * get run state of the task which is over
	 * @param taskId
	 * @param processId
	 * @param batchId
	 */
	public void modifySuccessTask(String taskId,String processId,String batchId){
		// Reads the stored status row for this task, process and job; when none is found the
		// method does nothing.
		TaskStatus taskStatus=taskStatusService.getTaskStatusAllBytaskId(taskId, processId, batchId);
		logger.debug("Task" + taskId + "," + processId + "," + batchId + "running success");
		Long runTime = null;
		if (taskStatus != null) {
			Date startTime = taskStatus.getStartTime();
			Date endTime = new Date();
			// If the clock reads earlier than the stored start, the run is recorded as zero length
			// starting now, so runTime is never negative.
			if (endTime.getTime() < startTime.getTime()) {
				runTime=0L;
				startTime = endTime;
				endTime = new Date();
			} else {
				runTime=endTime.getTime() - startTime.getTime();
			}
			// runTime is shifted by 57600000 ms and printed as HH:mm:ss in UTC+8, so HH shows no
			// more than 23 hours.
			Date date = new Date(runTime+57600000L);
			SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
			sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String Time = sd.format(date);
			// When isOpen returns false for that code, the task is marked RUNFLG_FIN here;
			// otherwise its current run flag is kept.
			if (!parameterCommonService.isOpen("102")) {
				taskStatus.setRunFlag(ETLContext.RUNFLG_FIN);
			}
			taskStatus.setStartTime(startTime);
			taskStatus.setEndTime(endTime);
			taskStatus.setRunTime(Time);
			// A failed save is logged and rethrown, so the task log is updated only after a
			// successful save.
			try {
				taskStatusService.saverTaskStatus(taskStatus);
			} catch (ServiceException e) {
				logger.error(e.getMessage());
				throw e;
			}
			schdulerLog.TaskLogUpdater(taskStatus);
		}
	}
	
	/**
	 * Run the logic engine, switch status Task
	 * @param taskId
	 * @param processId
	 * @param jobId
	 */
	public void schedulerLogicengine(String taskId,String processId,String jobId){
		
			// Direct followers of the ended task; the first loop prunes this list in place.
			List<String> followTasks =taskRelationService.getTaskByPreTask(taskId, processId);
			
			Iterator<String> it = followTasks.iterator();
			
			//判断后续任务的pretask是否完成
			while (it.hasNext()) {
			String followTask=it.next();
			List<TaskRelation> pre = taskRelationService.findPreTasks(followTask, processId);
			Iterator<TaskRelation> iterPre = pre.iterator();
			while(iterPre.hasNext()){
				TaskStatus status=taskStatusService.getTaskStatusAllBytaskId(iterPre.next().getPreviousTaskId(), processId, jobId);
				// A follower is removed as soon as one of its previous tasks is not at RUNFLG_FIN,
				// and the outer iteration restarts from the head of the shortened list.
				if (!status.getRunFlag().equals(ETLContext.RUNFLG_FIN)) {
					logger.debug("The pretask of task"+ followTask +" is not finish");
					followTasks.remove(followTask);
					it = followTasks.iterator();
				}
			}
			}
			it = followTasks.iterator();
			
			BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
			String runflg=batchStatus.getRunFlag();
			// -1 run failure; 
			if (!(followTasks.isEmpty()) && !(runflg.equals(ETLContext.RUNFLG_ERROR)) && !(runflg.equals(ETLContext.RUNFLG_STOP)) && !(runflg.equals(ETLContext.RUNFLG_PAUSE))) {
				while (it.hasNext()) {
					String checkid = it.next();
					TaskStatus checkstatus = taskStatusService.getTaskStatusAllBytaskId(checkid, processId, jobId);
					String checkflg = checkstatus.getRunFlag();
					if (!(checkflg.equals(ETLContext.RUNFLG_FIN))) {
						new TaskThread(checkid,processId,jobId).start();
					} else {
					//启动发现已经结束的任务的下一个任务
					schdulernextTask(processId, jobId,checkid);
					}
			}

			}
	}
	
	/**
	 * The next task of the task which is over,run judgement and throw task
	 * @param processId
	 * @param jobId
	 * @param checkid
	 */
	public void schdulernextTask(String processId,String jobId,String checkid){
		// Candidates come from findnextTasks: tasks at RUNFLG_STOP found past finished ones,
		// already filtered to those whose previous tasks are all at RUNFLG_FIN.
		List<String> nextTasks=findnextTasks(processId, jobId, checkid);
		Iterator<String> i = nextTasks.iterator();
		BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
		
		if (!nextTasks.isEmpty()) {
		while (i.hasNext()) {
			String nextTask = i.next();
			boolean toBeStart=true;
			List<TaskRelation> preTasks = taskRelationService.findPreTasks(nextTask, processId);
			Iterator<TaskRelation> itPreTasks = preTasks.iterator();
			while(itPreTasks.hasNext()){
				String pretask = itPreTasks.next().getTaskId();
				TaskStatus checkStatus=taskStatusService.getTaskStatusAllBytaskId(pretask, processId, jobId);
				
				// A candidate is held back when the status found for the task ID of any of its
				// relations already has a run time, which modifySuccessTask sets when a task ends
				// and initTask clears.
				if (checkStatus.getRunTime() != null) {
					toBeStart=false;;
				}
			}
			if(toBeStart){
			new TaskThread(nextTask, processId, jobId).start();
			}
			}
		} else if (taskStatusService.isAllCompleted(processId, jobId)&&!batchStatus.getRunFlag().equals(ETLContext.RUNFLG_ERROR)&&!batchStatus.getRunFlag().equals(ETLContext.RUNFLG_STOP)&&!(batchStatus.getRunFlag().equals(ETLContext.RUNFLG_PAUSE))) {//finish the last task of the batch process
		modifyProcessStatus(processId, jobId);
		//判断是否运行下一个process
		if (!(processRelationService.getNextProcess(processId, batchStatus.getBatchId()).isEmpty())) {
			String nextProcess=processRelationService.getNextProcess(processId, batchStatus.getBatchId()).get(0);
			schedulerProcess.startProcess(nextProcess, jobId);
	    }else {
			//finish batch
			BatchStatus bs = batchStatusService.findBatchStatusByJobId(jobId);
			logger.debug("Batch"+bs.getBatchId()+"finished "+bs.getDataDate());
			Date dataDate = bs.getDataDate();
			Date endDate = null;
			if (bs.getEndDate() != null) {
			endDate = bs.getEndDate();
			}
			// End date equal to data date means this was the last day: the batch is marked
			// RUNFLG_FIN and logged, and its data date still moves forward one day (86,400,000 ms)
			// before saving.
			if (bs.getEndDate() != null&&endDate.compareTo(dataDate)==0) {
			bs.setEndTime(new Date());
			bs.setRunFlag(ETLContext.RUNFLG_FIN);
			schdulerLog.BatchLogUpdater(jobId);
			Date d = new Date(dataDate.getTime() + 1000 * 60 * 60 * 24);
			bs.setDataDate(d);
			batchStatusService.saveBatchStatus(bs);
			logger.info("the end of Batch:" + bs.getBatchId() + "end date:" + bs.getEndDate());
			return;
			} else if (bs.getEndDate() != null&&endDate.compareTo(dataDate)<0) {
			bs.setEndTime(new Date());
			// -1 failure ; 1 run ; 0 waitting;2 success ;3 stop
			bs.setRunFlag(ETLContext.RUNFLG_ERROR);
			batchStatusService.saveBatchStatus(bs);
			schdulerLog.BatchLogUpdater(jobId);
			logger.info("the Batch:" + bs.getBatchId() +"end date:"+ bs.getEndDate() +" data date :"+ bs.getDataDate() +"数据日期大结束日期！！");
			return;
			} else {
				//继续下一次batch
				Date d = new Date(dataDate.getTime() + 1000 * 60 * 60 * 24);
				bs.setDataDate(d);
				batchStatusService.saveBatchStatus(bs);
				logger.info("Batch:" + bs.getBatchId() + "begin to run as" + "date" +bs.getDataDate());
				// An init failure is logged and thrown on; the check and start below do not run.
				try {
					schedulerBatch.initBatch(jobId);
					paramPreTreatment.initPreparamCheck(jobId);
	           	} catch (RMPException e) {
					logger.error(e.getMessage());
					throw e;
	           	}
	           	try {
	           		// If PreparamCheck passes, the batch starts at once; otherwise pre-treatment
	           		// runs. Any failure here marks the batch RUNFLG_ERROR and is logged, not
	           		// rethrown.
	           		if(paramPreTreatment.PreparamCheck(jobId)){
						schedulerBatch.startBatch(jobId);
	           		}else{
	           			paramPreTreatment.StartPreTreatment(jobId);
	           		}
	           	} catch (Exception e) {
	           		bs.setRunFlag(ETLContext.RUNFLG_ERROR);
	           		batchStatusService.saveBatchStatus(bs);
	    			logger.error(e.getMessage());
	           	}
			
			}
	    }
		
	}
	}
	
	/**
	 * The process which is over
	 * @param processId
	 * @param jobId
	 */
	public void modifyProcessStatus(String processId,String jobId){
		// Closes the process status with the gap from its stored start to now, formatted as in
		// modifySuccessTask; for example 5,400,000 ms gives 01:30:00.
		ProcessStatus ps = processStatusService.findProcessStatusByprocessIdAndJobId(processId, jobId);
		Date starttime=ps.getStartTime();
		Date endtime =new Date();
		long runTime=endtime.getTime() - starttime.getTime();
		Date date = new Date(runTime+57600000L );
	     SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
	     sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	   String Time = sd.format(date);
		ps.setRunFlag(ETLContext.RUNFLG_FIN);
		ps.setEndTime(new Date());
		ps.setRunTime(Time);
		try {
			// A failed save is logged and rethrown before the process log is updated.
			processStatusService.saveProcessStatus(ps);
		} catch (ServiceException e) {
			logger.error(e.getMessage());
			throw e;
		}
		schdulerLog.ProcessLogUpdater(ps);
	}
	
	/**
	 * find the next task of finished task
	 * @param processId
	 * @param jobId
	 * @param checkid
	 * @return nextTasks
	 */
	public List<String> findnextTasks(String processId,String jobId,String checkid){
		List<String> nextTasks=new ArrayList<String>();
		Queue<String> queue = new LinkedList<String>();
		// Seeds the queue with the direct successors given by schedulerContorl; a null or empty
		// result gives an empty list.
		List<Task> taskList=schedulerContorl.getNextTasks(checkid, processId, jobId);
		if (taskList != null && !(taskList.isEmpty())){
			Iterator<Task> itTaskList = taskList.iterator();
			while (itTaskList.hasNext()) {
				queue.offer(itTaskList.next().getTaskId());
			}
		}
		while (!(queue.isEmpty())) {
			// Breadth-first walk from the direct successors of checkid. A task at flag "0" is
			// collected once, even when it is reachable by two paths, and any other flag passes the
			// walk on to its own successors.
			String fiTask = queue.remove();
			if (taskStatusService.getTaskStatusAllBytaskId(fiTask, processId, jobId).getRunFlag().equals(ETLContext.RUNFLG_STOP)) {
				if (!nextTasks.contains(fiTask)) {
					nextTasks.add(fiTask);
				}
			}else {
				List<Task> successors =schedulerContorl.getNextTasks(fiTask, processId, jobId);
				if (successors != null && !(successors.isEmpty())){
					Iterator<Task> itSuccessors = successors.iterator();
					while (itSuccessors.hasNext()) {
						queue.offer(itSuccessors.next().getTaskId());
					}
				}
			}
		}
		//判断过虑tasklist中的pretask
		Iterator<String> i = nextTasks.iterator();
		while (i.hasNext()) {
			String nextTask=i.next();
			List<TaskRelation> pre = taskRelationService.findPreTasks(nextTask, processId);
			Iterator<TaskRelation> iterPre = pre.iterator();
			while(iterPre.hasNext()){
				TaskRelation tr=iterPre.next();
				if (tr.getPreviousTaskId()!= null && 
						!(taskStatusService.getTaskStatusAllBytaskId(tr.getPreviousTaskId(), processId, jobId).getRunFlag().equals(ETLContext.RUNFLG_FIN))) {
					// A collected task is dropped if any of its non-null previous tasks is not at
					// flag "2"; previous IDs that are null are ignored.
					nextTasks.remove(nextTask);
					// Iteration restarts from the head after a removal, so later entries are
					// checked against the shortened list.
					i = nextTasks.iterator();
				}
			}
		}
		
		return nextTasks;
	}
		
}
