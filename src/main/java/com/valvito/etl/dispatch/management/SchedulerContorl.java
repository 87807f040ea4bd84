package com.valvito.etl.dispatch.management;

import com.valvito.etl.model.Process;
import com.valvito.etl.model.Task;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskService;

import java.util.List;

/**
 * Finds neighbours in the task and process graphs. A relation service returns ids, which are then
 * loaded as entities. The services are set through setters and stay null until injected.
 */
public class SchedulerContorl {
	private BatchService batchService;
	
	private ProcessService processService;
	
	private TaskService taskService;
	
	private TaskRelationService   taskRelationService;
	
	private ProcessRelationService  processRelationService;
	/**
	 * 根据正在运行 当前节点  求解接下来的需要优先运行的节点
	 * @param taskId
	 * @return
	 */
	public List<Task> getNextTasks(String taskId,String processId,String batchId) {
		// Next tasks are found within the given process and batch, then loaded as Task entities.
		List<String >  taskIds=taskRelationService.getNextTaskRelations(taskId, processId,batchId);
		List<Task> tasks=taskService.getFindTasksByList(taskIds);
		  
		
		return tasks;
		 
	}
	/**
	 * 根据流程id求解流程里面开始节点
	 * @param processId
	 * @return
	 */
	public List<Task> getFirstTasks(String processId,String bacthId) {
		List<String >  taskIds=taskRelationService.getFirstTasks(processId);
		List<Task> tasks=taskService.getFindTasksByList(taskIds);		 
		return tasks;
	}
	
	/**
	 * 根据当前节点  求上一条需要运行节点列表
	 * @param taskId
	 * @param processId
	 * @param bacthId
	 * @return
	 */
	public List<Task> getPreTasks(String taskId,String processId,String bacthId) {
		// Predecessors use the same process and batch scope as getNextTasks.
		List<String >  taskIds=taskRelationService.getPreTasks(taskId, processId,bacthId);
		List<Task> tasks=taskService.getFindTasksByList(taskIds);
		return tasks;
	}

/**
 * 根据当前流程求下条流程
 * @param processId
 * @param bacthId
 * @return
 */
	public List<Process> getNextProcess(String processId,String bacthId) {
		// Process-level lookups follow the same two-step pattern: relation ids first, then Process
		// entities.
		List<String>  processIds=processRelationService.getNextProcess(processId, bacthId);
		List<Process> processes =processService.getFindProcessByList(processIds);
		return processes;
	}
	
	/**
	 * 根据批号查出开始流程
	 * @param bacthId
	 * @return
	 */
	public List<Process> getFirstProcess(String bacthId){
		List<String>  processIds=processRelationService.getFirstProcess(bacthId);
		List<Process> processes =processService.getFindProcessByList(processIds);
		return processes;	
	}
	
	/**
	 * 找出上一条流程
	 * @param processId
	 * @param bacthId
	 * @return
	 */
public List<Process> getPreProcess(String processId,String bacthId){
	List<String>  processIds=processRelationService.getPreProcess(processId, bacthId);
	List<Process> processes =processService.getFindProcessByList(processIds);
	return processes;	
}
	/**
	 * @return the batchService
	 */
	public BatchService getBatchService() {
		return batchService;
	}

	/**
	 * @param batchService the batchService to set
	 */
	public void setBatchService(BatchService batchService) {
		this.batchService = batchService;
	}

	/**
	 * @return the processService
	 */
	public ProcessService getProcessService() {
		return processService;
	}

	/**
	 * @param processService the processService to set
	 */
	public void setProcessService(ProcessService processService) {
		this.processService = processService;
	}

	/**
	 * @return the taskService
	 */
	public TaskService getTaskService() {
		return taskService;
	}

	/**
	 * @param taskService the taskService to set
	 */
	public void setTaskService(TaskService taskService) {
		this.taskService = taskService;
	}

	/**
	 * @return the taskRelationService
	 */
	public TaskRelationService getTaskRelationService() {
		return taskRelationService;
	}

	/**
	 * @param taskRelationService the taskRelationService to set
	 */
	public void setTaskRelationService(TaskRelationService taskRelationService) {
		this.taskRelationService = taskRelationService;
	}

	/**
	 * @return the processRelationService
	 */
	public ProcessRelationService getProcessRelationService() {
		return processRelationService;
	}

	/**
	 * @param processRelationService the processRelationService to set
	 */
	public void setProcessRelationService(
			ProcessRelationService processRelationService) {
		this.processRelationService = processRelationService;
	}

	
	
}
