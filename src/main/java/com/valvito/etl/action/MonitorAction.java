/*
 * Starts, restarts and stops job runs in bulk from a comma-separated jobIds parameter. For each
 * job it reads the BatchStatus run flag and optionally runs precondition checks. It then launches
 * a JobThread, with "1" to run or "0" to stop, and logs the operation with the caller's IP. The
 * reply is a JSON object with a single result code: 4 means a job is already running or
 * pretreating, and -1 means an exception. On start, 1 means a duplicate check failed and 2 means
 * success; on restart and stop, 1 means success. Processing stops at the first failing job, so
 * jobs earlier in the list have already been launched.
 */
package com.valvito.etl.action;

import com.valvito.etl.dispatch.management.ParamPreTreatment;
import com.valvito.etl.dispatch.management.SchedulerBatch;
import com.valvito.etl.dispatch.management.SchedulerBatchI;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.job.JobThread;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ParameterCommon;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ParameterCommonService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.util.IpUtil;
import com.valvito.etl.util.SchedulerCheck;
import com.valvito.rmplatform.components.log.LogUtil;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

public class MonitorAction extends BaseAction {

	private static final long serialVersionUID = 6306680618609194508L;
	/**
	 * Created directly rather than looked up by bean name, unlike the services below.
	 */
	private SchedulerBatchI schedulerBatch = new SchedulerBatch();
	private SchedulerCheck schedulerCheck = new SchedulerCheck();
	private  ParamPreTreatment paramPreTreatment = new ParamPreTreatment();
	private BatchService batchService;
	private ProcessStatusService processStatusService;
	private ParameterCommonService parameterCommonService;
	private BatchStatusService batchStatusService;
	
	/**
	 * 启动或继续(批量)监控
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String  startAndContinueMonitor() throws Exception{
		
		String jobIds = this.getHttpRequest().getParameter("jobIds");
		String joblist[] = jobIds.split(",");
		JSONObject resultObj = new JSONObject();
		PrintWriter pw = super.getHttpResponse().getWriter();
		String paramValue=null;
		String jobId = null;
		for(int i=0;i<joblist.length;i++){
			
			jobId = joblist[i];
			// 批次
			BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
			String runflag=batchStatus.getRunFlag();
			// A job that is running or in pretreatment ends the whole request with result 4.
			if(runflag.equals(ETLContext.RUNFLG_RUNNING)||runflag.equals(ETLContext.RUNFLG_PRETRET)){
				resultObj.put("result", 4);
				pw.print(resultObj);
				pw.flush();
				pw.close();
				return null;
			}
			// Only a stopped job gets its pretreatment parameters re-initialized before it is
			// started; other flags resume without that step.
			if(runflag.equals(ETLContext.RUNFLG_STOP)){
			   
			 paramPreTreatment.initPreparamCheck(jobId);
		
			}
			try{
			// 调度器前置条件，批次状态、作业状态检查
			  ParameterCommon pc;
			  // The parameter with id "103" acts as a switch: only the value "1" enables the batch
			  // and process duplicate checks. A missing parameter row throws and goes to the
			  // catch, which resets the job to stopped.
			  pc=parameterCommonService.findParameterByParameterId("103");
			  paramValue= pc.getParameterValue();
			  
			  if(paramValue.equals("1")){
				if(!schedulerCheck.BatchCheck(jobId)){	
					//批次不可重复
					resultObj.put("result", 1);
					pw.print(resultObj);
					pw.flush();
					pw.close();
					return null;
				} 
				Map<String,Object> params=new HashMap<String,Object>();
				params.put("jobId", jobId);	 
				List<ProcessStatus> processStatusList=this.processStatusService.getProcessStatusAllByParams(params);

				Iterator<ProcessStatus> iter = processStatusList.iterator();
				String processId;
				while (iter.hasNext()) {
					ProcessStatus processStatus = iter.next();
					 processId = processStatus.getProcessId();
					// Every process status belonging to this job must pass; the first one that
					// fails returns result 1.
					boolean processCheckResult = schedulerCheck.ProcessCheck(processId,jobId);
					if(!processCheckResult){//作业组中的作业不可重复
						resultObj.put("result", 1);
						pw.print(resultObj);
						pw.flush();
						pw.close();
						return null;
					}
				    
				}
			  }

			  JobThread jobthread=new JobThread(jobId,"1");
			  jobthread.start();
			  // The status is re-read after the thread starts, and its run flag decides whether
			  // the operation is logged as a start or a continue.
			  BatchStatus currentBatch = batchStatusService.findBatchStatusByJobId(jobId);
			  if(currentBatch.getRunFlag().equals(ETLContext.RUNFLG_STOP)){
			     LogUtil.logOperation("1", ETLContext.OPER_TYPE_BATCH_MONTION_START, "批次:" + currentBatch.getJobId() + "运行开始", IpUtil
				        .getIpAddr(ServletActionContext.getRequest()));  
				}else{
				 LogUtil.logOperation("1", ETLContext.OPER_TYPE_BATCH_MONTION_CONTINUE, "批次:" + currentBatch.getJobId() + "运行继续", IpUtil
					        .getIpAddr(ServletActionContext.getRequest()));
				}

		    } catch (Exception e) {
		    	// On any failure the job's run flag is saved as stopped, so it is not left in an
		    	// intermediate state.
		    	batchStatus.setRunFlag(ETLContext.RUNFLG_STOP);
		    	batchStatusService.saveBatchStatus(batchStatus);
		    	e.printStackTrace();
				resultObj.put("result", -1);
				pw.print(resultObj);
				pw.flush();
				pw.close();
				return null;
			}
		}
		resultObj.put("result", 2);
		pw.print(resultObj);
		pw.flush();
		pw.close();
		return null;
	}
	
	/**
	 * 重新(批量)启动监控
	 * @throws Exception
	 */
	public String  restartMonitor() throws Exception{
		
		String jobIds = this.getHttpRequest().getParameter("jobIds");
		String joblist[] = jobIds.split(",");
		JSONObject resultObj = new JSONObject();
		PrintWriter pw = super.getHttpResponse().getWriter();
		String jobId = null;
		for(int i=0;i<joblist.length;i++){
			jobId = joblist[i];
			BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);	
		try{
			String runflag=batchStatus.getRunFlag();
			if(runflag.equals(ETLContext.RUNFLG_RUNNING)||runflag.equals(ETLContext.RUNFLG_PRETRET)){
				resultObj.put("result", 4);
				pw.print(resultObj);
				pw.flush();
				pw.close();
				return null;
			}
			// Unlike start/continue, a restart always re-initializes the scheduler state and the
			// pretreatment parameters, in that order, before launching the thread. No duplicate
			// checks are run.
			schedulerBatch.initBatch(jobId);       // 调度器初始化
			paramPreTreatment.initPreparamCheck(jobId);		
			BatchStatus currentBatch = batchStatusService.findBatchStatusByJobId(jobId);
			JobThread jobthread=new JobThread(jobId, "1");
			jobthread.start();
			LogUtil.logOperation("1", ETLContext.OPER_TYPE_BATCH_MONTION_RESTART, "批次:" + currentBatch.getJobName() + "重新启动", IpUtil
			      		.getIpAddr(ServletActionContext.getRequest()));
		 } catch (Exception e) {
			batchStatus.setRunFlag(ETLContext.RUNFLG_STOP);
			batchStatusService.saveBatchStatus(batchStatus);
			e.printStackTrace();
			resultObj.put("result", -1);
			pw.print(resultObj);
			pw.flush();
			pw.close();
			return null;
		  }	
		}
		resultObj.put("result", 1);
		pw.print(resultObj);
		pw.flush();
		pw.close();
		return null;
	}
		
    // 批量关闭监控
	public String  stopMonitor() throws Exception{
		
	  String jobIds = this.getHttpRequest().getParameter("jobIds");
 	  String joblist[] = jobIds.split(",");
 	  JSONObject resultObj = new JSONObject();
 	  PrintWriter pw = super.getHttpResponse().getWriter();
 	
 	  String jobId = null;
 	  for(int i=0;i<joblist.length;i++){
 		 jobId = joblist[i];

 		  BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
 		  try{
 			  //未阻塞执行
 			 JobThread jobthread=new JobThread(jobId,"0");	  
 			 jobthread.start();	
 			  
 			 LogUtil.logOperation("1", ETLContext.OPER_TYPE_BATCH_MONTION_STOP, "批次:" + batchStatus.getJobName() + "下作业：" + batchStatus
 		     	    .getJobId() + "停止", IpUtil
 		                .getIpAddr(ServletActionContext.getRequest()));
 			
 	    } catch (Exception e) {
 		e.printStackTrace();
 		resultObj.put("result", -1);
 		pw.print(resultObj);
 		pw.flush();
 		pw.close();
 		return null;
 	  }
 	}
 	resultObj.put("result", 1);
 	pw.print(resultObj);
 	pw.flush();
 	pw.close();
 	return null;
 	}

	
	/**
	 * The batch status service is looked up through ContextHolder, while the others come from the
	 * inherited getBean.
	 */
	public MonitorAction() {
		batchService = (BatchService) getBean("batchService");
		processStatusService = (ProcessStatusService) getBean("processStatusService");
		parameterCommonService=(ParameterCommonService)getBean("parameterCommonService");
		batchStatusService  = (BatchStatusService)ContextHolder.getBean("batchStatusService");
	}
}
