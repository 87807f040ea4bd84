/*
 * Sends one scheduler parameter to its server as a message on its own thread. Run looks up the
 * server and the batch, fills a MessageTask of parameter type with the parameter's fields and the
 * batch's formatted data date, sends it, then sets the run state to "1" and saves the parameter.
 * Services come from the application context at construction, so that context must be ready when
 * the object is built.
 */
package com.valvito.etl.job;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.event.EventMessageSend;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.etl.model.Server;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.SchedulerParamService;
import com.valvito.etl.service.ServerService;
import com.valvito.rmplatform.context.ContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class ParamThread extends Thread {
	public static Logger log= Logger.getLogger(ParamThread.class);
	private  SchedulerParam param;
	
	private    EventMessageSend eventMessageSend = (EventMessageSend) ContextHolder
			.getBean("send");
	
	private    ServerService serverService = (ServerService) ContextHolder
				.getBean("serverService");
	
	private   BatchService batchService = (BatchService) ContextHolder
				.getBean("batchService");
	
	private   SchedulerParamService schedulerParamService = (SchedulerParamService) ContextHolder
				.getBean("schedulerParamService");
	
	public ParamThread() {
		
	}
	/**
	 * The parameter must be non-null before start, because run dereferences it immediately.
	 */
	public ParamThread(SchedulerParam param){
		this.param=param;
	}
	
	@Override
	public void run() {
		String batchId =param.getBatchId();
		String jobId=param.getJobId();
		String  paramId=param.getParamId();
		String forecasttype=param.getForecastType();
		String paramvalue=param.getParamValue();
		String  serverid=param.getServerId();
		String paramType=param.getParamType();
		Server server =null;		
		log.info("try to find server");
		server=serverService.findServerByServerId(serverid);
		// A missing server aborts the thread with a runtime exception before anything is sent or
		// saved.
		if(server==null){
			throw new  RuntimeException("该任务没有对应的服务！！");
		}
		Batch batch = batchService.findBatchByBatchId(batchId);
		Date date = batch.getDataDate();
		// The date becomes a four-digit year, month and day joined by hyphens.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String  asofDate=sd.format(date);
	    MessageTask messageTask=new MessageTask();
	    messageTask.setBatchId(batchId);
	    messageTask.setJobId(jobId);
	    messageTask.setTaskId(paramId);
	    messageTask.setScriptType(forecasttype);
	    messageTask.setScriptName(paramvalue);
	    messageTask.setMessageType(ETLContext.MANAGEMENT_PARAM);
	    // The server URL field carries the server id here, not an address from the Server record.
	    messageTask.setServerUrl(serverid);
	    messageTask.setParamType(paramType);
	    messageTask.setAsofDate(asofDate);
	    // The run state is set before sending, but save is reached only when send returns
	    // normally.
	    param.setRunState("1");
	    log.info("begin to send param message");
	    eventMessageSend.send(server, messageTask);
	    schedulerParamService.saveSchedulerParam(param);
	}

	public SchedulerParam getParam() {
		return param;
	}

	public void setParam(SchedulerParam param) {
		this.param = param;
	}

	public EventMessageSend getEventMessageSend() {
		return eventMessageSend;
	}

	public void setEventMessageSend(EventMessageSend eventMessageSend) {
		this.eventMessageSend = eventMessageSend;
	}

}
