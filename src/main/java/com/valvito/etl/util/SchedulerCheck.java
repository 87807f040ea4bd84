/*
 * Checks, before a run, whether the processes and tasks flagged RUNFLG_STOP have only unstarted
 * related items. BatchCheck takes each RUNFLG_STOP process of the job, asks getProcessByPreprocess
 * for its related processes and fails if any of them has a flag other than RUNFLG_STOP.
 * ProcessCheck does the same for the RUNFLG_STOP tasks of one process using getTaskByPreTask. Both
 * return true only when no such related item is found.
 */
package com.valvito.etl.util;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.rmplatform.context.ContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description  此类只要出来在调度开始过程中的执行正确与不行规则
 */
public class SchedulerCheck {	
	/**
	 * Services are looked up by bean name from ContextHolder when an instance is built.
	 */
	private TaskRelationService taskRelationService = (TaskRelationService) ContextHolder
			.getBean("taskRelationService");
	private TaskStatusService taskStatusService = (TaskStatusService) ContextHolder
			.getBean("taskStatusService");
	private ProcessRelationService processRelationService = (ProcessRelationService) ContextHolder
			.getBean("processRelationService");
	private ProcessStatusService processStatusService = (ProcessStatusService) ContextHolder
			.getBean("processStatusService");
	
	public SchedulerCheck(){
		
	}
	
	/**
	 * @description 单纯的检测所有process是否完成，是正常运行之一
	 * @param jobId
	 * @return  成功为true  反之为false 
	 */
	public boolean BatchCheck(String jobId){
		
		 Map<String,Object> params = new HashMap<String, Object>();
		 params.put("jobId", jobId);
		 params.put("runFlag", ETLContext.RUNFLG_STOP);
		 // Only processes of this job flagged RUNFLG_STOP are examined; with none, the loop is
		 // skipped and the check passes.
		 List<ProcessStatus>  prolist = processStatusService.getProcessStatusAllByParams(params);
		 ProcessStatus prostatus;
		 String processId;
		 List startedPreprocesses = new ArrayList();
		 String preproid;
		 String processflg;
		// Any exception is printed and fails the check.
		try{
		 for(int i =0;i<prolist.size();i++){
				prostatus = prolist.get(i);
				processId = prostatus.getProcessId();
				List<String>  prelist = processRelationService.getProcessByPreprocess(processId, jobId);
				for(int j=0;j<prelist.size();j++){
					preproid = prelist.get(j);
					ProcessStatus processStatus = processStatusService.findProcessStatusByprocessIdAndJobId(preproid, jobId);
					processflg = processStatus.getRunFlag(); 
					// A related process with any flag other than RUNFLG_STOP is collected; only
					// whether the list is empty matters, so duplicates do not change the result.
					// Example: stopped process A whose related list is [C], with C flagged
					// RUNFLG_FIN, makes the check return false.
					if(!processflg.equals(ETLContext.RUNFLG_STOP)){
						startedPreprocesses.add(preproid);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		if(startedPreprocesses.size() == 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * @description 单纯的检测所有task是否完成，是正常运行之一
	 * @param processid
	 * @param jobId
	 * @return  成功为true  反之为false 
	 */
	
	public boolean ProcessCheck(String processid,String jobId){
		 Map<String,Object> params = new HashMap<String, Object>();
		 params.put("processId", processid);
		 params.put("jobId", jobId);
		 params.put("runFlag", ETLContext.RUNFLG_STOP);
		 // Only tasks of this process and job flagged RUNFLG_STOP are examined; with none, the
		 // check passes.
		 List<TaskStatus> tasklist = taskStatusService.getTaskStatusAllByParams(params);
		 TaskStatus tastatus;
		 String taskID;
		 String pretaskid;
		 String taskflg;
		 List startedPretasks = new ArrayList();
		 // Unlike BatchCheck, there is no try block here, so any exception from the services
		 // reaches the caller.
		 for(int i =0;i<tasklist.size();i++){
				tastatus = tasklist.get(i);
				taskID= tastatus.getTaskId();
				List<String>  prelist = taskRelationService.getTaskByPreTask(taskID, processid);
				for(int j=0;j<prelist.size();j++){
					pretaskid = prelist.get(j);
					TaskStatus taskStatus = taskStatusService.getTaskStatusAllBytaskId(pretaskid, processid, jobId);
					taskflg =  taskStatus.getRunFlag();
					// Each related task flagged other than RUNFLG_STOP is collected, and one such
					// task is enough to return false.
					if(!taskflg.equals(ETLContext.RUNFLG_STOP)){
						startedPretasks.add(pretaskid);
					}
				}
			}
		if(startedPretasks.size() == 0){
			return true;
		}else{
			return false;
		}
	}
}
