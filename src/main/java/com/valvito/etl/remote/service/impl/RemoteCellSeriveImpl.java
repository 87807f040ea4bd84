/*
 * Exposes a web-service call that starts ETL jobs by id and blocks until they finish or fail.
 * cellJobs checks its input and may rewrite each job's data and end dates. It then starts the jobs
 * either together through startJobParallel or one at a time through startJobById; both run cluster
 * checks when the switch parameter allows, create JobThreads and answer with a short status code.
 * cellJobs then polls batch, process and task status every minute and turns the outcome into a
 * reply string: "success", or a message beginning with "error", or "ERROR:" for an unknown job.
 */
package com.valvito.etl.remote.service.impl;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.job.JobThread;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ParameterCommon;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.remote.service.RemoteCellService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ParameterCommonService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.etl.util.SchedulerCheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

/**
 * Each cellJobs request holds its calling thread for the whole run, sleeping a minute between
 * status reads, with no upper bound on the wait.
 */
@WebService(endpointInterface = "com.valvito.etl.remote.service.RemoteCellService")
public class RemoteCellSeriveImpl implements RemoteCellService {

	/**调度校验 */
	private SchedulerCheck         schedulerCheck = new SchedulerCheck();
	/**ProcessStatus服务 */
	private ProcessStatusService   processStatusService;
	/**参数公共表服务*/
	private ParameterCommonService parameterCommonService;
	
	/**batchStatus服务*/
	private BatchStatusService batchStatusService;
	
	/**taskstatus服务*/
	private TaskStatusService taskStatusService;
	
	@Override
	public String cellJobs(Date dataDate, Date endDate, String jobs, String isParallel) {
		// Only one task's message is appended before the method returns, so the reply carries a
		// single task error.
		String errorMessage = "";
		// Set once every requested job has finished; it ends the polling loop in both modes.
		boolean isRuned = false;
		if (jobs != null && !"".equals(jobs)) {
			String[]  jobIds = jobs.split(",");
			// Dates are rewritten only when both are given; otherwise the jobs run on their stored
			// dates. Ids are handled in order, so with jobs "A,X" where X is unknown, A's dates
			// are already changed when the ERROR reply returns.
			if(dataDate!=null&&endDate!=null){
				for(String jobId:jobIds){
					BatchStatus status = batchStatusService.findBatchStatusByJobId(jobId);
					if(status==null){
						return "ERROR:作业"+jobId+"不存在";
				 }
					batchStatusService.updateDataDateAndEndDateByJobId(dataDate, endDate, jobId);
				}
			}
			// isParallel must not be null; only "1" selects parallel running, and any other value
			// runs the jobs one after another.
			if(isParallel.equals("1")){//并行运行
				String runing = startJobParallel(jobIds);
				// Start codes: "2" means all were started, "1" a cluster check failed, "4" a job's
				// run flag is RUNFLG_RUNNING or RUNFLG_PRETRET, and anything else, such as "-1",
				// is a start failure.
				if(runing.equals("2")){
					while (!isRuned) {
						
		                   try {	//每隔一分钟轮询作业状态
							// 60000 ms is one minute. An interrupt ends the wait with an error.
							Thread.sleep(60000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							return "error"+e.getMessage();
						}
		               // The count restarts at zero on each poll. A job counts as done only when
		               // its run flag is RUNFLG_STOP and its data date has moved past its end
		               // date. With jobs "A,B", A done and B still running gives 1 of 2, so the
		               // loop sleeps again.
		               int finishedJobs=0;
		                for(String id:jobIds){
		                    //查询Batch状态
		                	BatchStatus status = batchStatusService.findBatchStatusByJobId(id);
		                	if(status.getRunFlag().equals(ETLContext.RUNFLG_STOP)){
								if(status.getDataDate().after(status.getEndDate())){
									 finishedJobs = finishedJobs+1;
								}
		                	}else if(status.getRunFlag().equals(ETLContext.RUNFLG_ERROR)){		//Batch执行异常
								// For a failed batch, the reply names the first task with an error
								// flag in the first failed process that has one. If no task
								// carries the error flag, nothing returns and polling goes on.
								List<ProcessStatus> processStatus = processStatusService.findProcessStatusByJobId(id);
								for(ProcessStatus ps: processStatus){
									if(ps.getRunFlag().equals(ETLContext.RUNFLG_ERROR)){		//找到异常的process
										List<TaskStatus> taskStatuses = taskStatusService.
												findTaskStatusByProcessIdAndJobId(ps.getProcessId(), id);
										for(TaskStatus ts:taskStatuses){
											if(ts.getRunFlag().equals(ETLContext.RUNFLG_ERROR)){
												errorMessage = errorMessage+ts.getErrorMessage();
												return "error"+status.getJobId()+"中的任务组"+ps.getProcessId()+"中的任务"+ts.getTaskId()+""+errorMessage;
										}
									 }
										  
									}
								}
	                 	}
		              }
		                 if(finishedJobs==jobIds.length){
			               isRuned = true;
		               }
					 } 
					return "success";
				}else if(runing.equals("1")){
					return "error"+"校验失败";
				}else if(runing.equals("4")){
					return "error"+"有正在运行的作业";
				}else {
					return "error"+"启动失败";
				}
				
			}else{//串行运行
				// For the last id every path either returns or sets isRuned, so this outer loop
				// completes in a single pass.
				while (!isRuned) {
				for(String id:jobIds){
					// A job starts only after the previous one has finished. The first start or
					// run failure ends the whole call and leaves later ids unstarted.
					String runing = startJobById(id);
					if(runing.equals("2")){
						while (true) {
							try {
								Thread.sleep(60000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								Thread.currentThread().interrupt();
								return "error"+e.getMessage();
							}
						   // The status is re-read every minute; the inner loop exits only through
						   // the break below or a return.
						   BatchStatus batchStatus = batchStatusService.findBatchStatusByJobId(id);
						   if(batchStatus.getRunFlag().equals(ETLContext.RUNFLG_STOP)){
								if(batchStatus.getDataDate().after(batchStatus.getEndDate())){
										 if(id.equals(jobIds[jobIds.length-1])){
										  isRuned = true;
										 }
										  break;
								}
						 }else if(batchStatus.getRunFlag().equals(ETLContext.RUNFLG_ERROR)){		//Batch执行异常
						 List<ProcessStatus> processStatus = processStatusService
						 				.findProcessStatusByJobId(id);
								for(ProcessStatus ps: processStatus){
									if(ps.getRunFlag().equals(ETLContext.RUNFLG_ERROR)){		//找到异常的process
										List<TaskStatus> taskStatuses = taskStatusService.
												findTaskStatusByProcessIdAndJobId(ps.getProcessId(), id);
										for(TaskStatus ts:taskStatuses){
											if(ts.getRunFlag().equals(ETLContext.RUNFLG_ERROR)){
												errorMessage = errorMessage+ts.getErrorMessage();
												return "error"+batchStatus.getJobId()+"中的任务组"+ps.getProcessId()+"中的任务"+ts.getTaskId()+""+errorMessage;
											}
										}
									}
								 }
						    }
						  }
					 }else if(runing.equals("1")){
						 return "error"+"校验失败";
					 }else if(runing.equals("4")){
						 return "error"+"有正在运行的作业";
					 }else {
						 return "error"+"启动失败";
					 }	
				   }
				}
				return "success";
		   }
		}else{
			return "error"+"作业为空";
		}
	}

	/**
	 * 根据Jobid启动Job任务
	 * @param jobId
	 */
	@SuppressWarnings("static-access")
	private String startJobById(String jobId) {
		String checkSwitch = null;
		// Returns "-1" for an unknown job and "4" when its run flag is RUNFLG_RUNNING or
		// RUNFLG_PRETRET. It returns "1" when a cluster check fails, "2" once the JobThread is
		// started, and "-1" after any exception.
		BatchStatus batchStatus = batchStatusService.findBatchStatusByJobId(jobId);
		if(batchStatus==null){
			return "-1";
		}
		String runflag = batchStatus.getRunFlag();
		if(runflag.equals(ETLContext.RUNFLG_RUNNING)||runflag.equals(ETLContext.RUNFLG_PRETRET)){
			return "4";
		}else{
			try {
				// The checks run only when common parameter "103" has the value "1": first the
				// batch, then every process of the job. Any other value starts the job unchecked.
				ParameterCommon pc = parameterCommonService.findParameterByParameterId("103");
				checkSwitch = pc.getParameterValue();
				if(checkSwitch.equals("1")){//检查
					if(schedulerCheck.BatchCheck(jobId)){		//检查该Batch所在的集群是否正常
						Map<String , Object> params = new HashMap<>();
						params.put("jobId", jobId);
						List<ProcessStatus> processStatusList = processStatusService.getProcessStatusAllByParams(params);
						for(Iterator iter = processStatusList.iterator();iter.hasNext();){
							ProcessStatus processStatus = (ProcessStatus)iter.next();
							String processId = processStatus.getProcessId();
							if(!schedulerCheck.ProcessCheck(processId, jobId)){	//该ProcessStatus所在的集群不正常
								return "1";
							}
						}
					}else{
						return "1";
					}
				}
				JobThread jt= new JobThread(jobId, "1");
				jt.start();
				return "2";
			} catch (Exception e) {
				//将Batch的状态更改为 未执行
				batchStatus.setRunFlag(ETLContext.RUNFLG_STOP);
				// Any exception in the checks or the start resets this job's run flag to
				// RUNFLG_STOP and saves it before "-1" is returned.
				batchStatusService.saveBatchStatus(batchStatus);
				
				e.printStackTrace();
				return "-1";
			}	
		}	
	}
	
	/**
	 * 并行运行Batch
	 * @param joblist
	 */
	@SuppressWarnings("static-access")
	private String startJobParallel(String[] joblist) {
		String checkSwitch = null;
		String jobId = null;
		List<JobThread> jobThreads = new ArrayList<JobThread>();
		// Every id is checked before any thread starts. The first failing id returns its code at
		// once, so threads built for earlier ids are dropped unstarted.
		for(int i=0;i<joblist.length;i++){
			jobId = joblist[i];
			BatchStatus batchStatus = batchStatusService.findBatchStatusByJobId(jobId);
			if(batchStatus==null){
				return "-1";
			}
			String runflag = batchStatus.getRunFlag();
			if(runflag.equals(ETLContext.RUNFLG_RUNNING)||runflag.equals(ETLContext.RUNFLG_PRETRET)){
				return "4";
			}else{
				try {
				ParameterCommon pc = parameterCommonService.findParameterByParameterId("103");
				checkSwitch = pc.getParameterValue();
				if(checkSwitch.equals("1")){//检查
					if(schedulerCheck.BatchCheck(jobId)){		//检查该Batch所在的集群是否正常
						Map<String , Object> params = new HashMap<>();
						params.put("jobId", jobId);
						List<ProcessStatus> processStatusList = processStatusService.getProcessStatusAllByParams(params);
						for(Iterator iter = processStatusList.iterator();iter.hasNext();){
							ProcessStatus processStatus = (ProcessStatus)iter.next();
							String processId = processStatus.getProcessId();
							if(!schedulerCheck.ProcessCheck(processId, jobId)){	//该ProcessStatus所在的集群不正常
								return "1";
							}
						}
					}else{
						return "1";
					}
				}
				JobThread jt= new JobThread(jobId, "1");
				jobThreads.add(jt);
				
				} catch (Exception e) {
					//将Batch的状态更改为 未执行
					batchStatus.setRunFlag(ETLContext.RUNFLG_STOP);
					// Only the job that threw is reset; ids checked earlier keep their run flags.
					batchStatusService.saveBatchStatus(batchStatus);
					
					e.printStackTrace();
					return "-1";
				}
			}
		}
		// Every job has passed its checks: only now are they started, so none runs unwatched.
		for(JobThread jt:jobThreads){
			jt.start();
		}
		return "2";
	}

	public ProcessStatusService getProcessStatusService() {
		return processStatusService;
	}

	/**
	 * The four services arrive only through these setters and must all be set before cellJobs is
	 * called.
	 */
	public void setProcessStatusService(ProcessStatusService processStatusService) {
		this.processStatusService = processStatusService;
	}

	public ParameterCommonService getParameterCommonService() {
		return parameterCommonService;
	}

	public void setParameterCommonService(ParameterCommonService parameterCommonService) {
		this.parameterCommonService = parameterCommonService;
	}


	public BatchStatusService getBatchStatusService() {
		return batchStatusService;
	}


	public void setBatchStatusService(BatchStatusService batchStatusService) {
		this.batchStatusService = batchStatusService;
	}


	public TaskStatusService getTaskStatusService() {
		return taskStatusService;
	}


	public void setTaskStatusService(TaskStatusService taskStatusService) {
		this.taskStatusService = taskStatusService;
	}
	
}
