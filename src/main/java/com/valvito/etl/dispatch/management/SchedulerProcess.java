/*
 * Starts, resets and stops the tasks of one process within a job. startProcess launches a
 * TaskThread for each top unfinished task given by the relation service. initTask puts the
 * process's task statuses back to RUNFLG_STOP with the process's data date and cleared times.
 * processStop sends a MANAGEMENT_STOP message to the server of each task still at RUNFLG_RUNNING.
 * modifyProcessRunFlag and saveProcessStatus write the process status and turn a data access
 * failure into a ServiceException.
 */
package com.valvito.etl.dispatch.management;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.event.EventMessageSend;
import com.valvito.etl.job.TaskThread;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.etl.model.Server;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.SchedulerParamService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.exception.RMPException;
import com.valvito.rmplatform.exception.ServiceException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;

public class SchedulerProcess {

	private static Logger logger=Logger.getLogger(SchedulerProcess.class);
	
	private	TaskRelationService taskRelationService= (TaskRelationService)ContextHolder.getBean("taskRelationService");
	private	TaskStatusService taskStatusService= (TaskStatusService)ContextHolder.getBean("taskStatusService");
	private	BatchService batchService= (BatchService)ContextHolder.getBean("batchService");
	private	ProcessStatusService processStatusService= (ProcessStatusService)ContextHolder.getBean("processStatusService");
	private EventMessageSend eventMessageSend = (EventMessageSend)ContextHolder.getBean("send");
	private TaskService taskService = (TaskService) ContextHolder.getBean("taskService");
	private BatchStatusService batchStatusService= (BatchStatusService)ContextHolder.getBean("batchStatusService");
	private	SchedulerParamService schedulerParamService= (SchedulerParamService)ContextHolder.getBean("schedulerParamService");
	
	/**
	 * start the current Process and run the current thread
	 * @param processId
	 * @param jobId
	 */
	public void startProcess(String processId,String jobId ){
		
		logger.info(processId + jobId);
		// Each returned task gets its own thread, started without waiting; an empty list starts
		// nothing.
		List<String> taskIds =taskRelationService.findTopUnfinishedTasks(processId, jobId);
		//运行此taskId
		Iterator<String> iter = taskIds.iterator(); 
		while(iter.hasNext()){
				String curTask= iter.next();
				new TaskThread(curTask,processId,jobId).start();
		}
	}
	
	/**
	 * reset the run state of the tasks of the process
	 * @param processId
	 * @param jobId
	 * @throws RMPException 
	 */
	public void initTask(String processId,String jobId) throws RMPException{
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("processId", processId);
		params.put("jobId", jobId);
		// Task statuses matching both processId and jobId are reset, and the process status
		// supplies the data date they take on.
		List<TaskStatus>  taskStatuses=taskStatusService.getTaskStatusAllByParams(params);
		ProcessStatus processStatus=processStatusService.findProcessStatusByprocessIdAndJobId(processId, jobId);
		Iterator<TaskStatus> iter = taskStatuses.iterator();
		int i = 0 ;
		while(iter.hasNext()){
			TaskStatus taskStatus = iter.next();
			//waiting flag
			taskStatus.setRunFlag(ETLContext.RUNFLG_STOP);
			taskStatus.setDataDate(processStatus.getDataDate());
			taskStatus.setStartTime(null);
			taskStatus.setEndTime(null);
			taskStatus.setErrorMessage("");
			taskStatus.setRunTime(null);
			logger.debug(new StringBuilder("任务编号是：").append(taskStatus.getTaskId()).toString());;
			taskStatusService.saverTaskStatus(taskStatus);
			// The counter only numbers the debug log lines.
			i+=1;
			logger.debug(new StringBuilder("第").append(i).append("条任务运行状态被重置").toString());
			logger.debug(new StringBuilder(String.valueOf(taskStatus.getTaskId())).append("已被重置").toString());
		}
	}
	
	/**
	 * stop the current process
	 * @param processId
	 * @param jobId
	 */
	public void processStop(String processId,String jobId){
		BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
		String batchId=batchStatus.getBatchId();
		Date date = batchStatus.getDataDate();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// asofDate is the batch data date as yyyy-MM-dd in the default time zone.
		String asofDate = sd.format(date);
		List<SchedulerParam> paramlist=schedulerParamService.findSchedulerParamByJobId(jobId);
		String paramContext="";
		for (int i=0;i<paramlist.size();i++){
			SchedulerParam  param =paramlist.get(i);
			String paramid=param.getParamId();
			String paramtype=param.getParamType();
			String paramvalue="";
			// Type "1" takes the forecast value and any other type the stored value. Entries join
			// as id:value|, so params A (type 1, forecast 5) and B (type 0, value x) give
			// A:5|B:x|.
			if(paramtype.equals("1")){
				paramvalue=param.getForecastValue();
			}else{
				paramvalue=param.getParamValue();
			}
			paramContext =paramContext+paramid+":"+paramvalue+"|";
		}
		List<TaskStatus> ts=taskStatusService.findTaskStatusByProcessIdAndJobId(processId, jobId);
		Iterator<TaskStatus> iter=ts.iterator();
		while (iter.hasNext()){
			TaskStatus taskStatus= iter.next();
			String taskId=taskStatus.getTaskId();
			Task task=taskService.findTaskByTaskId(taskId);
			// Only running tasks get a stop message. Each message carries the job, batch, process
			// and task identity, the task's script details, the server's address and credentials,
			// the parameter string and asofDate.
			if (taskStatus.getRunFlag().equals(ETLContext.RUNFLG_RUNNING)) {
				Server server = task.getServer();
				MessageTask messageTask =new MessageTask();
				messageTask.setJobId(jobId);
				messageTask.setBatchId(batchId);
				messageTask.setProcessId(processId);
				messageTask.setTaskId(taskId);
				messageTask.setScriptType(task.getScriptType());
				messageTask.setScriptName(task.getScriptName());
				messageTask.setTaskName(task.getTaskName());
				messageTask.setMessageType(ETLContext.MANAGEMENT_STOP);
				messageTask.setServerUrl(server.getServerUrl());
				messageTask.setUserName(server.getServerName());
				messageTask.setPwd(server.getServerPassWord());
				messageTask.setParamContext(paramContext);
				messageTask.setAsofDate(asofDate);
				eventMessageSend.send(server, messageTask);
		}
		
	}
	}
	/**
	 * modify the runflag of the process
	 * @param processId
	 * @param jobId
	 * @param runflag
	 * @throws RMPException 
	 */
	public void modifyProcessRunFlag(String processId,String jobId,String runflag) throws RMPException{
		ProcessStatus processStatus=processStatusService.findProcessStatusByprocessIdAndJobId(processId, jobId);
		processStatus.setRunFlag(runflag);
		// Saves through saveProcessStatus so that a data access failure surfaces as a
		// ServiceException.
		saveProcessStatus(processStatus);
	}
	
	/**
	 * save the current state of the process
	 * @param processStatus
	 * @return ProcessStatus
	 * @throws ServiceException
	 */
	public ProcessStatus saveProcessStatus(ProcessStatus processStatus) throws ServiceException{
		// A DataAccessException is printed and replaced by a ServiceException with a fixed message
		// and no cause attached; other exceptions pass through unchanged.
		try{
			processStatusService.saveProcessStatus(processStatus);
		}catch(DataAccessException e){
			e.printStackTrace();
			throw new ServiceException("保存批次表时发生异常");
		}
		return processStatus;
	}
	
	public TaskRelationService getTaskRelationService() {
		return taskRelationService;
	}

	public void setTaskRelationService(TaskRelationService taskRelationService) {
		this.taskRelationService = taskRelationService;
	}

	public BatchService getBatchService() {
		return batchService;
	}

	public void setBatchService(BatchService batchService) {
		this.batchService = batchService;
	}
	
}
