/*
 * Handles the messages that report how a task run ended: success, error, return, stop-success and
 * stop-error. Each handler loads the batch, process and task status rows for the message's job,
 * process and task ids, changes their run flags and saves them through services looked up from
 * ContextHolder. On success, a finished task starts its successor tasks in new TaskThread
 * instances. Once every task of a process is complete, the process is closed and its follow
 * processes are started. Once every process is complete, the batch data date moves on by one day
 * and the batch is ended, marked in error, or reinitialized and restarted.
 */
package com.valvito.etl.dispatch.management;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.job.TaskThread;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ParameterCommonService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.etl.util.ReceiveUtil;
import com.valvito.etl.util.SchdulerLog;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.exception.RMPException;
import com.valvito.rmplatform.exception.ServiceException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ReceiveMessageCall{ 
	SchedulerBatch schedulerBatch=new SchedulerBatch();
	SchedulerProcess schedulerProcess=new SchedulerProcess();
	ReceiveUtil receiveUtil=new ReceiveUtil();
	SchdulerLog schdulerLog=new SchdulerLog();
	ParamPreTreatment paramPreTreatment=new ParamPreTreatment();
	/**
	 * These beans are fetched when the object is constructed, so ContextHolder must already be
	 * able to resolve them before a ReceiveMessageCall is created.
	 */
	SchedulerContorl schedulerContorl=(SchedulerContorl)ContextHolder.getBean("schedulerContorl");
	private TaskRelationService taskRelationService = (TaskRelationService) ContextHolder.getBean("taskRelationService");
	private TaskStatusService taskStatusService = (TaskStatusService)ContextHolder.getBean("taskStatusService");
	private ProcessRelationService processRelationService = (ProcessRelationService)ContextHolder.getBean("processRelationService");
	private ProcessStatusService processStatusService = (ProcessStatusService)ContextHolder.getBean("processStatusService");
	private ParameterCommonService parameterCommonService=(ParameterCommonService)ContextHolder .getBean("parameterCommonService");
	private BatchStatusService batchStatusService = (BatchStatusService)ContextHolder.getBean("batchStatusService");
	Logger logger = Logger.getLogger(ReceiveMessageCall.class);
	/**
	 * Handles a success message. It records the task's timing and error text, then chains
	 * successor tasks and processes; any exception inside the try marks the batch, process and
	 * task as errors.
	 */
	public void afterReceiveSchedulerAndSuccess(MessageTask messageTask){
		String taskId=messageTask.getTaskId();
		String processId=messageTask.getProcessId();
		String batchId= messageTask.getBatchId();
		String jobId=messageTask.getJobId();
		BatchStatus batchStatus=null;
		ProcessStatus processStatus=null;
		TaskStatus taskStatus=null;
		// These three rows are read before the try so the catch block can mark them as errors;
		// later steps work on fresh reads instead.
		batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
		processStatus=processStatusService.findProcessStatusByprocessIdAndJobId(processId,jobId);
		taskStatus=taskStatusService.getTaskStatusAllBytaskId(taskId, processId, jobId);
		logger.info("==============================================================="+(taskStatus != null ? taskStatus.getDataDate() : null));
		try {
			logger.debug("Task"+taskId+","+processId+","+jobId+"running success");
			if(taskStatus != null){
				// isClosed is true when parameter 102 is not open; caculateAndModifyTime receives
				// it together with the task row.
				boolean isClosed=!this.parameterCommonService.isOpen("102");
				receiveUtil.caculateAndModifyTime(taskStatus,isClosed);
				String error= StringUtils.trimToEmpty(messageTask.getErrorInfo());
				// Text of up to 1000 characters is stored as is. Longer text is logged in full and
				// stored as a fixed prefix plus its first 1000 characters, so a 1500-character
				// message keeps characters 0 to 999.
				if(error.length()<= 1000){
					taskStatus.setErrorMessage(error);
				}else{
					logger.error(messageTask.getErrorInfo());
					taskStatus.setErrorMessage("信息过长!具体信息请查看日志!"+StringUtils.substring(error, 0, 1000));
				}
				this.taskStatusService.saverTaskStatus(taskStatus);
			}
			
			schdulerLog.TaskLogUpdater(taskStatus);  
		
			// Only a task whose run flag is finished releases its successors; any other flag ends
			// the handling here.
			if(!ETLContext.RUNFLG_FIN.equals(taskStatus.getRunFlag())){
				return;
			}
			List<String> followTasks=taskRelationService.getTaskByPreTask(taskId,processId);
  		 	// The batch is read again after the task save, and this copy drives every later check.
  		 	// The copy read at the start is used only by the catch block.
  		 	BatchStatus batchStatus1=batchStatusService.findBatchStatusByJobId(jobId);
			if(!followTasks.isEmpty()){
				// filterFollowTasks narrows the direct successors. If none remain, or the batch is
				// in error, stop or pause, nothing is started.
				followTasks=receiveUtil.filterFollowTasks(followTasks,processId,jobId);
				Iterator<String> it=followTasks.iterator();
				if(followTasks.isEmpty()||batchStatus1.getRunFlag().equals(ETLContext.RUNFLG_ERROR)||batchStatus1.getRunFlag().equals(ETLContext.RUNFLG_STOP)||batchStatus1.getRunFlag().equals(ETLContext.RUNFLG_PAUSE)){
					return;
				}else{
					while(it.hasNext()){
						String checkid=it.next();
						TaskStatus checkstatus=taskStatusService.getTaskStatusAllBytaskId(checkid, processId, jobId);

						String checkflg=checkstatus.getRunFlag();
						if(!checkflg.equals(ETLContext.RUNFLG_FIN))
						{
							// A successor that is not yet finished gets its own thread. The method
							// does not wait for it, so several successors can run at once.
							new TaskThread(checkid,processId,jobId).start();
						}else{
							// The successor is already finished, so the search moves further down
							// the chain to unfinished tasks, which are filtered the same way.
							List<String>  nextTasks=receiveUtil.findDistantUnfinishedTasks(checkid,processId,batchId,jobId);
							nextTasks=receiveUtil.filterFollowTasks(nextTasks, processId, jobId);
							Iterator<String> i=nextTasks.iterator();
							if(!nextTasks.isEmpty()){
								while(i.hasNext()){
									String nextTask=i.next();
									// A candidate starts only if none of its predecessors has a
									// run time recorded. For example, predecessors A with a null
									// run time and B with a set run time block the start.
									boolean toBeStart=true;
									List<TaskRelation> preTasks=taskRelationService.findPreTasks(nextTask, processId);
									Iterator<TaskRelation> itPreTasks=preTasks.iterator();
									while(itPreTasks.hasNext()){
										TaskRelation checkTask=itPreTasks.next();
										TaskStatus taskstatus=taskStatusService.getTaskStatusAllBytaskId(checkTask.getTaskId(), processId, jobId);
										if(taskstatus.getRunTime()!=null){
											toBeStart=false;
										}
									}
									if(toBeStart){
										new TaskThread(nextTask,processId,jobId).start();
									}
				             }
							}else{
								//判断是否整个任务以及结束
								if(taskStatusService.isAllCompleted(processId, jobId)&&!batchStatus1.getRunFlag().equals(ETLContext.RUNFLG_ERROR)&&!batchStatus1.getRunFlag().equals(ETLContext.RUNFLG_STOP)&&!batchStatus1.getRunFlag().equals(ETLContext.RUNFLG_PAUSE)){
								ProcessStatus ps=processStatusService.findProcessStatusByprocessIdAndJobId(processId,jobId);
								Date starttime=ps.getStartTime();
								Date endtime=new Date();
								long  runTime=endtime.getTime()-starttime.getTime();
								// The elapsed milliseconds are shifted by 16 hours and formatted as
								// HH:mm:ss in UTC+8: 0 ms prints 00:00:00 and 5,400,000 ms prints
								// 01:30:00. Runs of 24 hours or more wrap around.
								Date date=new Date(runTime+16*60*60*1000);
								SimpleDateFormat sd=new SimpleDateFormat("HH:mm:ss");
								sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
								String Time = sd.format(date);
								// The process is marked finished with an end time and the
								// formatted run time. A failed save is logged and rethrown, and
								// the outer catch then marks all three levels as errors.
								ps.setRunFlag(ETLContext.RUNFLG_FIN);
								ps.setEndTime(new Date());
								ps.setRunTime(Time);
								try{
								processStatusService.saveProcessStatus(ps);
								}catch(ServiceException e){
									logger.error(e.getMessage());
									throw e;
								}
								schdulerLog.ProcessLogUpdater(ps);
								// Follow processes of this process in the batch are filtered, and
								// each one left is started for the same job id.
								List<String>  nexts=processRelationService.getNextProcess(processId,batchId);
								if(!nexts.isEmpty()){
									nexts=receiveUtil.filterFollowProcesses(nexts, processId, batchId,jobId);
									Iterator<String> itNexts=nexts.iterator();
									if(!nexts.isEmpty()){
										while(itNexts.hasNext()){
											schedulerProcess.startProcess(itNexts.next(),jobId);
										}
									}
								}else{
									// No follow process exists, so the batch is settled only when
									// every process of the job is complete.
									if(processStatusService.isAllCompleted(jobId)){
										batchStatus1 = batchStatusService.findBatchStatusByJobId(jobId);
										logger.debug("Batch"+batchStatus1.getJobId()+"finished "+batchStatus1.getDataDate());
										Date dataDate=batchStatus1.getDataDate();
										Date endDate=null;
										if(batchStatus1.getEndDate()!=null){
											 endDate=batchStatus1.getEndDate();
										}
										// The end date equals the data date, so the last day has
										// run. The batch is finished, its data date still moves on
										// one day, and it is reinitialized but not started.
										if(batchStatus1.getEndDate()!=null&&endDate.compareTo(dataDate)==0){
											batchStatus1.setEndTime(new Date());
											batchStatus1.setRunFlag(ETLContext.RUNFLG_FIN);
											schdulerLog.BatchLogUpdater(jobId);
											// 24*60*60*1000 is 86,400,000 ms, exactly one day
											// added to the data date's epoch value.
											Date d= new Date(dataDate.getTime()+24*60*60*1000);
											batchStatus1.setDataDate(d);
											try{
											batchStatusService.saveBatchStatus(batchStatus1);
											schedulerBatch.initBatch(jobId);
											paramPreTreatment.initPreparamCheck(jobId);
											}catch(ServiceException e){
												logger.error(e.getMessage());
												throw e;
											}
											logger.info("the end of Batch:"+batchStatus1.getJobId()+"end date:"+batchStatus1.getEndDate());
											return;
										}else if(batchStatus1.getEndDate()!=null&&endDate.compareTo(dataDate)<0){
											batchStatus1.setEndTime(new Date());
											batchStatus1.setRunFlag(ETLContext.RUNFLG_ERROR);
											batchStatusService.saveBatchStatus(batchStatus1);
											schdulerLog.BatchLogUpdater(jobId);
											logger.info("the Batch:"+batchStatus1.getJobId()+"end date:"+batchStatus1.getEndDate()+" data date :"+batchStatus1.getDataDate()+"数据日期大结束日期！！");
											return ;
										}
										//结束日期没到，刷新
										Date d= new Date(dataDate.getTime()+24*60*60*1000);
										batchStatus1.setDataDate(d);
										batchStatusService.saveBatchStatus(batchStatus1);
										logger.info("Batch:"+batchStatus1.getJobId()+"begin to run asdate"+batchStatus1.getDataDate());
										try {
											schedulerBatch.initBatch(jobId);
											paramPreTreatment.initPreparamCheck(jobId);
										} catch (RMPException e) {
											logger.error(e.getMessage());
											throw e;
										}
										// If PreparamCheck passes, the batch starts at once;
										// otherwise pretreatment is started instead of the batch.
										if(paramPreTreatment.PreparamCheck(jobId)){
											schedulerBatch.startBatch(jobId);
										}else{
											paramPreTreatment.StartPreTreatment(jobId);
										}
									}
								}
							}	
					  }
							
						}
					
					}
			 }
			}else{
			   	// The finished task has no successors at all. The process closes only when all its
			   	// tasks are complete.
			   	boolean isNextCompleted=taskStatusService.isAllCompleted(processId, jobId);
			   	if(isNextCompleted){
			   		ProcessStatus ps=processStatusService.findProcessStatusByprocessIdAndJobId(processId, jobId);
					Date starttime=ps.getStartTime();
					Date endtime=new Date();
					long runTime=endtime.getTime()-starttime.getTime();
					// Same 16-hour shift as above; it wraps at 24 hours.
					Date date=new Date(runTime+16*60*60*1000);
					SimpleDateFormat sd=new SimpleDateFormat("HH:mm:ss");
					sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
					String Time = sd.format(date);
					ps.setRunFlag(ETLContext.RUNFLG_FIN);
					ps.setEndTime(new Date());
					ps.setRunTime(Time);
					try{
					processStatusService.saveProcessStatus(ps);
					}catch(ServiceException e){
						logger.error(e.getMessage());
						throw e;
					}
					//VPTIME_PROCESS_LOG	
					schdulerLog.ProcessLogUpdater(ps);
					// Unlike the branch above, only error and stop block chaining here; a paused
					// batch still goes on to the next processes.
					if(batchStatus1.getRunFlag().equals(ETLContext.RUNFLG_ERROR)||batchStatus1.getRunFlag().equals(ETLContext.RUNFLG_STOP)){
						return;
					}
					List<String>  nextProcess=processRelationService.getNextProcess(processId,batchId);
					if(!nextProcess.isEmpty()){
						nextProcess=receiveUtil.filterFollowProcesses(nextProcess, processId, batchId,jobId);
						  Iterator<String> itNexts=nextProcess.iterator();
						  if(!nextProcess.isEmpty()){
							while(itNexts.hasNext()){
								schedulerProcess.startProcess(itNexts.next(),jobId);
							}
						  }
					}else{
						if(processStatusService.isAllCompleted(jobId)){
							// Uses the batch row read after the task save. The same three end-date
							// cases follow as in the branch above.
							logger.debug("Batch"+batchStatus1.getBatchId()+"finished "+batchStatus1.getDataDate());
							Date dataDate=batchStatus1.getDataDate();
							Date endDate=null;
							if(batchStatus1.getEndDate()!=null){
								 endDate=batchStatus1.getEndDate();
							}
							//以天为环刷数据，到日期结束
							if(batchStatus1.getEndDate()!=null&&endDate.compareTo(dataDate)==0){
								batchStatus1.setEndTime(new Date());
								batchStatus1.setRunFlag(ETLContext.RUNFLG_FIN);
								//VPTIME_BATCH_LOG
								schdulerLog.BatchLogUpdater(jobId);
								Date d= new Date(dataDate.getTime()+24*60*60*1000);
								batchStatus1.setDataDate(d);
								try{
								batchStatusService.saveBatchStatus(batchStatus1);
								schedulerBatch.initBatch(jobId);
								paramPreTreatment.initPreparamCheck(jobId);
								}catch(ServiceException e){
									logger.error(e.getMessage());
									throw e;
								}
								logger.info("the end of Batch:"+batchStatus1.getJobId()+"end date:"+batchStatus1.getEndDate());
								try{
								schedulerBatch.initBatch(jobId);
								}catch (RMPException e) {
									logger.error(e.getMessage());
									throw e;
								}
								return ;
							}else if(batchStatus1.getEndDate()!=null&&endDate.compareTo(dataDate)<0){
								batchStatus1.setEndTime(new Date());
								batchStatus1.setRunFlag(ETLContext.RUNFLG_ERROR);
								batchStatusService.saveBatchStatus(batchStatus1);
								//VPTIME_BATCH_LOG
								schdulerLog.BatchLogUpdater(jobId);
								logger.info("the Batch:"+batchStatus1.getJobId()+"end date:"+batchStatus1.getEndDate()+" data date :"+batchStatus1.getDataDate()+"数据日期大结束日期！！");
								try{
								schedulerBatch.initBatch(jobId);
								}catch (RMPException e) {
									logger.error(e.getMessage());
									throw e;
								}
								return ;
							}
							//数据日期刷新
							schdulerLog.BatchLogUpdater(jobId);
							Date d= new Date(dataDate.getTime()+24*60*60*1000);
							batchStatus1.setDataDate(d);
						    batchStatusService.saveBatchStatus(batchStatus1);
						    
							logger.info("Batch:"+batchStatus1.getJobId()+"begin to run asdate"+batchStatus1.getDataDate());
							try {
							schedulerBatch.initBatch(jobId);
							paramPreTreatment.initPreparamCheck(jobId);
							} catch (RMPException e) {
								logger.error(e.getMessage());
					    		throw e;
							}
							if(paramPreTreatment.PreparamCheck(jobId)){
								schedulerBatch.startBatch(jobId);
							}else{
								paramPreTreatment.StartPreTreatment(jobId);
							}
						  }
						}
					}
			}
		} catch (Exception exception){	 
			// Marks the rows read at the start as errors. The batch save is not guarded, so if it
			// fails that exception leaves the method.
			if(batchStatus!=null){
				batchStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
				batchStatusService.saveBatchStatus(batchStatus);
				//VPTIME_BATCH_LOG
				schdulerLog.BatchLogUpdater(jobId);
		    }
			if (processStatus != null){
				processStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
				 // Failures when saving the process or task are only logged, so the remaining
				 // levels are still marked.
				 try {
		    			processStatusService.saveProcessStatus(processStatus);
		    	 } catch (ServiceException e) {
		    			logger.error(e.getMessage());
		    	}
				//VPTIME_PROCESS_LOG
				schdulerLog.ProcessLogUpdater(processStatus);
			}
			if (taskStatus != null){
				taskStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
				// The exception's message follows the same 1000-character rule as the message's
				// error text.
				String error= StringUtils.trimToEmpty(exception.getMessage());
				if(error.length()<= 1000){
					taskStatus.setErrorMessage(error);
				}else{
					logger.error(error);
					taskStatus.setErrorMessage("信息过长!具体信息请查看日志!"+StringUtils.substring(error, 0, 1000));
				}
				try {
				taskStatusService.saverTaskStatus(taskStatus);
				} catch (ServiceException e) {
	    			logger.error(e.getMessage());
				}
				//VPTIME_TASK_LOG
				schdulerLog.TaskLogUpdater(taskStatus);
			}
			exception.printStackTrace();
		}
	}
	
	/**
	 * Handles an error message by marking the batch, the process and the task as errors. The batch
	 * end time is cleared, and the three log updaters are called even when a row was not found.
	 */
	public void afterReceiveSchedulerAndError(MessageTask messageTask){
		String taskId=messageTask.getTaskId();
		String processId=messageTask.getProcessId();
		String jobId=messageTask.getJobId();
		ProcessStatus processStatus=processStatusService.findProcessStatusByprocessIdAndJobId(processId,jobId);
	  	TaskStatus taskStatus= taskStatusService.getTaskStatusAllBytaskId(taskId, processId, jobId);
	  	BatchStatus batchStatus = batchStatusService.findBatchStatusByJobId(jobId);
	   	logger.error("Task："+taskId+",process:"+processId+",jobId:"+jobId+"is error!!!");
	    if (batchStatus != null) {
	    	batchStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
	    	batchStatus.setEndTime(null);
	    	batchStatusService.saveBatchStatus(batchStatus);
	    }
	    //VPTIME_BATCH_LOG
	    schdulerLog.BatchLogUpdater(jobId);
		if (processStatus != null){
			processStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
			 try {
	    			processStatusService.saveProcessStatus(processStatus);
	    	 } catch (ServiceException e) {
	    			logger.error(e.getMessage());
	    	}
		}
			//VPTIME_PROCESS_LOG
			schdulerLog.ProcessLogUpdater(processStatus);
			// The error text from the message is stored under the same 1000-character rule as on
			// success.
			if (taskStatus != null){
				taskStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
				String error= StringUtils.trimToEmpty(messageTask.getErrorInfo());
				if(error.length()<= 1000){
					taskStatus.setErrorMessage(error);
				}else{
					logger.error(messageTask.getErrorInfo());
					taskStatus.setErrorMessage("信息过长!具体信息请查看日志!"+StringUtils.substring(error, 0, 1000));
				}
				try {
				taskStatusService.saverTaskStatus(taskStatus);
				} catch (ServiceException e) {
	    			logger.error(e.getMessage());
				}
			}
			//VPTIME_TASK_LOG
			schdulerLog.TaskLogUpdater(taskStatus);
	}
	
	/**
	 * Handles a return message. It does nothing when the batch is already in error.
	 */
	public void afterReceiveReturn(MessageTask messageTask){
		BatchStatus batchStatus = batchStatusService.findBatchStatusByJobId(messageTask.getJobId());
		if(!ETLContext.RUNFLG_ERROR.equals(batchStatus.getRunFlag())){
			// A batch in pretreatment becomes running with a new start time.
			if(batchStatus.getRunFlag().equals(ETLContext.RUNFLG_PRETRET)){
				batchStatus.setRunFlag(ETLContext.RUNFLG_RUNNING);
				batchStatus.setStartTime(new Date());				
				this.batchStatusService.saveBatchStatus(batchStatus);
			}
			ProcessStatus processStatus=processStatusService.findProcessStatusByprocessIdAndJobId(messageTask.getProcessId(), messageTask.getJobId());			
			// A stopped process becomes running again with a new start time.
			if(processStatus.getRunFlag().equals(ETLContext.RUNFLG_STOP)){
				processStatus.setRunFlag(ETLContext.RUNFLG_RUNNING);
				processStatus.setStartTime(new Date());	
				try {
					processStatusService.saveProcessStatus(processStatus);
				} catch (ServiceException e1) {
					logger.error(e1.getMessage());
				}
			}
			// When parameter 102 is not open, a stopped task becomes running with a new start
			// time. Any other task gets its start time reset to its own end time.
			if(!parameterCommonService.isOpen("102")){
				TaskStatus ts=this.taskStatusService.getTaskStatusAllBytaskId(messageTask.getTaskId(), messageTask.getProcessId(), messageTask.getJobId());
				if(ts.getRunFlag().equals(ETLContext.RUNFLG_STOP)){
					ts.setRunFlag(ETLContext.RUNFLG_RUNNING);
					ts.setStartTime(new Date());
				}else{
					ts.setStartTime(ts.getEndTime());
				}
				try {
					this.taskStatusService.saverTaskStatus(ts);
				} catch (ServiceException e) {
					logger.error(e.getMessage());
				}
			}
		}
	}
	/**
	 * Handles a successful stop. The task row is found by a map of task, process and job ids and
	 * marked as stopped, keeping the message's error text.
	 */
	public void afterReceiveStopAndSuccess(MessageTask messageTask){
		String jobId=messageTask.getJobId();
		String processId=messageTask.getProcessId();
		String taskId=messageTask.getTaskId();
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("taskId", taskId);
		params.put("processId", processId);
		params.put("jobId", jobId);
         List<TaskStatus> taskStatuses=taskStatusService.getTaskStatusAllByParams(params);
		// get(0) takes the first match, so an empty result throws IndexOutOfBoundsException.
		TaskStatus ts=taskStatuses.get(0);
		ts.setRunFlag(ETLContext.RUNFLG_STOP);
		ts.setErrorMessage(StringUtils.trimToEmpty(messageTask.getErrorInfo()));
		try {
			taskStatusService.saverTaskStatus(ts);
		} catch (ServiceException e) {
			logger.error(e.getMessage());
		}
	}
	/**
	 * Handles a failed stop by marking the task, process and batch as errors in that order. The
	 * task and process saves only log failures; the batch save can throw.
	 */
	public void afterReceiveStopAndError(MessageTask messageTask){
		TaskStatus taskStatus=taskStatusService.getTaskStatusAllBytaskId(messageTask.getTaskId(), messageTask.getProcessId(), messageTask.getJobId());
		taskStatus.setErrorMessage(StringUtils.trimToEmpty(messageTask.getErrorInfo()));
		taskStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
		try {
			taskStatusService.saverTaskStatus(taskStatus);
		} catch (ServiceException e1) {
			logger.error(e1.getMessage());
		}
		ProcessStatus processStatus=processStatusService.findProcessStatusByprocessIdAndJobId(messageTask.getProcessId(), messageTask.getJobId());
		processStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
		try {
			processStatusService.saveProcessStatus(processStatus);
		} catch (ServiceException e) {
			logger.error(e.getMessage());
		}
		BatchStatus batchStatus = batchStatusService.findBatchStatusByJobId(messageTask.getJobId());
		batchStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
		batchStatusService.saveBatchStatus(batchStatus);
	}
}
