/*
 * Dispatches one scheduled task to its server as a message on its own thread. Run concatenates the
 * job's scheduler parameters into one string, loads the task and its server, takes the data date
 * from the job's batch status, and sends a scheduler MessageTask carrying task, server and
 * parameter details. Services are resolved from the application context when the object is built,
 * so the context must already be available.
 */
package com.valvito.etl.job;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.event.EventMessageSend;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.etl.model.Server;
import com.valvito.etl.model.Task;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.SchedulerParamService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.rmplatform.context.ContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class TaskThread extends Thread {
   public static Logger log= Logger.getLogger(TaskThread.class);
	String taskId;
	String processId;
	String jobId;

	private    EventMessageSend eventMessageSend = (EventMessageSend) ContextHolder
			.getBean("send");

	private    TaskRelationService taskRelationService = (TaskRelationService) ContextHolder
			.getBean("taskRelationService");

	private    TaskStatusService taskStatusService = (TaskStatusService) ContextHolder
			.getBean("taskStatusService");

	private    TaskService taskService = (TaskService) ContextHolder
			.getBean("taskService");

	private    BatchService batchService = (BatchService) ContextHolder
			.getBean("batchService");

	private SchedulerParamService schedulerParamService = (SchedulerParamService) ContextHolder
			.getBean("schedulerParamService");

	private BatchStatusService batchStatusService = (BatchStatusService) ContextHolder
			.getBean("batchStatusService");

	public TaskThread() {
		
	}
	
	/**
	 * Task, process and job ids must all be set before start; run uses each of them.
	 */
	public TaskThread(String taskId,String processId,String  jobId){
		this.taskId=taskId;
		this.processId=processId;
		this.jobId=jobId;
	}

	@Override
	public void run() {
	    // The returned list is iterated directly; when it is empty the parameter string stays
	    // empty.
	    List<SchedulerParam> paramlist=schedulerParamService.findSchedulerParamByJobId(jobId);
	    String paramContext="";
	    //拼接参数项
	    for(int i=0;i<paramlist.size();i++){
	    	SchedulerParam   param=paramlist.get(i);
	    	String  paramid=param.getParamId();
	    	String paramtype=param.getParamType();
	    	String  paramvalue="";
	    	// Type "1" takes the forecast value, any other type the plain parameter value.
	    	if(paramtype.equals("1")){
	    		paramvalue=param.getForecastValue();
	    	}else{
	    		paramvalue=param.getParamValue();
	    	}
	    	paramContext=paramContext+paramid+":"+paramvalue+"|";
	    }
		Task task=	taskService.findTaskByTaskId(taskId);
		Server server=task.getServer();
		BatchStatus batchStatus = batchStatusService
				.findBatchStatusByJobId(jobId);
		// The data date is formatted as year-month-day with hyphens and also logged.
		Date date = batchStatus.getDataDate();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String  asofDate=sd.format(date);
		log.info(asofDate);
		// This check comes after the batch status lookup, so a missing server is reported only
		// once those lookups succeed; nothing is sent in that case.
		if(server==null){
			throw new RuntimeException("该任务没有对应的服务！！");
		}
		MessageTask messageTask=new MessageTask();
		messageTask.setJobId(jobId);
		messageTask.setBatchId(batchStatus.getBatchId());
		log.info("作业ID是"+jobId+"任务组ID是"+processId+"任务编号是："+taskId);
		messageTask.setProcessId(processId);
		messageTask.setTaskId(taskId);
		messageTask.setScriptType(task.getScriptType());
		messageTask.setScriptName(task.getScriptName());
		messageTask.setTaskName(task.getTaskName());
		// Scheduler message type, where ParamThread uses the parameter type.
		messageTask.setMessageType(ETLContext.MANAGEMENT_SCHEDULER);
		messageTask.setPwd(server.getServerPort());
		messageTask.setServerUrl(server.getServerUrl());
		messageTask.setUserName(server.getServerUserName());
		messageTask.setAsofDate(asofDate);
		messageTask.setParamContext(paramContext);
		//发送消息
		eventMessageSend.send(server, messageTask);

	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public TaskRelationService getTaskRelationService() {
		return taskRelationService;
	}

	public void setTaskRelationService(TaskRelationService taskRelationService) {
		this.taskRelationService = taskRelationService;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public EventMessageSend getEventMessageSend() {
		return eventMessageSend;
	}

	/**
	 * Lets callers replace the sender resolved at construction.
	 */
	public void setEventMessageSend(EventMessageSend eventMessageSend) {
		this.eventMessageSend = eventMessageSend;
	}

}
