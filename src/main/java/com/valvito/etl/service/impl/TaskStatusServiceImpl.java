/*
 * Serves task run-status records by delegating reads and saves to TaskStatusDao, with
 * ProcessStatusDao and BatchStatusDao consulted only when a task status is modified. All three
 * DAOs arrive through setters and must be set before use. initTaskStatus resets a batch's tasks to
 * the stop flag for the batch's data date. isAllCompleted tells whether a process's tasks in one
 * job all carry the finished flag. modifyTaskStatus saves a task and then lowers its process and
 * batch from the error flag to the stop flag once no error is left below them.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.BatchStatusDao;
import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.dao.TaskStatusDao;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description：任务执行状态实现类
 */
public class TaskStatusServiceImpl implements TaskStatusService 
{
	private TaskStatusDao taskStatusDao;
	private ProcessStatusDao processStatusDao;
	private BatchStatusDao batchStatusDao;
	
	public BatchStatusDao getBatchStatusDao() {
		return batchStatusDao;
	}
	public void setBatchStatusDao(BatchStatusDao batchStatusDao) {
		this.batchStatusDao = batchStatusDao;
	}
	public ProcessStatusDao getProcessStatusDao() {
		return processStatusDao;
	}
	public void setProcessStatusDao(ProcessStatusDao processStatusDao) {
		this.processStatusDao = processStatusDao;
	}
	public TaskStatusDao getTaskStatusDao() {
		return taskStatusDao;
	}
	public void setTaskStatusDao(TaskStatusDao taskStatusDao) {
		this.taskStatusDao = taskStatusDao;
	}
	
	@Override
	public Page findTaskStatusByPage(Map params, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		Page page= taskStatusDao.selectTaskStatusByPage(params, pageNo, pageSize, orderBy, isAsc);
		return page;
	}
	
	@Override
	public TaskStatus getTaskStatusAllBytaskId(String taskid,String processid,String jobId) {
		TaskStatus taskStatus= taskStatusDao.selectTaskStatusAllBytaskId(taskid,processid,jobId);
		return taskStatus;
	}
	
	@Override
	public List<TaskStatus> getTaskStatusAllByParams(
			Map<String, Object> params) {
		List<TaskStatus> list= taskStatusDao.selectTaskStatusAllByParams(params);
		return list;
	}
	/**
	 * Runs the same DAO query as the paged findTaskStatusByProcessIdAndJobId further down, passing
	 * jobId straight through as the job id.
	 */
	public Page findTaskStatusByProcessIdAndBatchId(String processId, String jobId,int pageNo,int pageSize, String order, Boolean isAsc) {
		Page page = taskStatusDao.selectTaskStatusByProcessIdAndJobId( processId, jobId,pageNo,pageSize,order, isAsc);
		return page;
	}
	
	@Override
	public List<TaskStatus> findTaskStatusByTaskIdAndProcessId(String taskId,String processId){
		List<TaskStatus> list = taskStatusDao.selectTaskStatusByTaskIdAndProcessId(taskId,processId);
		return list;
	}
	
	/**
	 * Scans the process's tasks in this job in list order and returns false at the first whose run
	 * flag is not RUNFLG_FIN, printing whether that task is running or otherwise unfinished. An
	 * empty list returns true. Example: flags FIN, RUNNING, STOP print done, then running, and
	 * return false without reaching the third task.
	 */
	@Override
	public boolean isAllCompleted(String processId, String jobId) {
		
		TaskStatus ts;
		List<TaskStatus> res = findTaskStatusByProcessIdAndJobId(processId,jobId);
		Iterator<TaskStatus> iter = res.iterator();
		while (iter.hasNext()) {
			ts = iter.next();
			// Each task must carry a non-null run flag, since equals is called on it.
			if (!ts.getRunFlag().equals(ETLContext.RUNFLG_FIN)) {
				if(ts.getRunFlag().equals(ETLContext.RUNFLG_RUNNING)){
					System.out.println("批次"+ts.getJobId()+"下的任务组"+ts.getProcessId()+"下的任务"+ts.getTaskId()+"正在运行");
				}else{
					System.out.println("批次"+ts.getJobId()+"下的任务组"+ts.getProcessId()+"下的任务"+ts.getTaskId()+"未完成");
				}
				
				return false;
			}
			else{
				System.out.println("批次"+ts.getJobId()+"下的任务组"+ts.getProcessId()+"下的任务"+ts.getTaskId()+"已完成");
			}
		}
		return true;
	}
	
	
	/**
	 * 初始化该批次下的任务状态表
	 */
	@Override
	public void initTaskStatus(BatchStatus batchStatus) throws ServiceException {
		// The DAO is given only the batch's job id to filter on.
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("jobId", batchStatus.getJobId());
		// 获取该批次下所有任务状态
		List<TaskStatus> taskStatusList = taskStatusDao.selectTaskStatusAllByParams(params);
		// Each task takes the batch's data date, loses its start, end and run times and its error
		// details, and goes back to RUNFLG_STOP; records are saved one at a time through
		// saverTaskStatus.
		for(TaskStatus taskStatus : taskStatusList){
			taskStatus.setDataDate(batchStatus.getDataDate());
			taskStatus.setEndTime(null);
			taskStatus.setErrorId(null);
			taskStatus.setErrorMessage(null);
			taskStatus.setRunFlag(ETLContext.RUNFLG_STOP);
			taskStatus.setRunTime(null);
			taskStatus.setStartTime(null);
			saverTaskStatus(taskStatus);
		}
	}
	
	/**
	 * 更新或保存任务状态
	 */
	@Override
	public void saverTaskStatus(TaskStatus taskStatus) throws ServiceException {
		// 保存任务状态
		taskStatusDao.insertOrUpdateTaskStatus(taskStatus);
	}
	
	
	/**
	 * Saves the task, then works upward: a process at RUNFLG_ERROR drops to RUNFLG_STOP when none
	 * of its tasks in this job is still in error, and a batch at RUNFLG_ERROR drops to RUNFLG_STOP
	 * when none of its processes is. Example: a process in error has tasks FIN and ERROR; saving
	 * the second as STOP leaves no error, so the process becomes STOP, and if it was the batch's
	 * only process in error the batch becomes STOP too.
	 */
	@Override
	public void modifyTaskStatus(TaskStatus taskStatus) throws ServiceException {
		//保存任务状态
		String jobId = taskStatus.getJobId(); 
		String processId = taskStatus.getProcessId();
		// The save comes before the task list is read back below, so the scan sees this task's new
		// flag.
		taskStatusDao.insertOrUpdateTaskStatus(taskStatus);
		//更改任务组状态
		ProcessStatus processStatus = processStatusDao.selectProcessStatusAllByprocessId(processId,jobId);
		String prunflg = processStatus.getRunFlag();
		
		//判断任务组状态是否需要全部置0
		if(prunflg.equals(ETLContext.RUNFLG_ERROR)){
			List<TaskStatus> list = taskStatusDao.selectTaskStatusByProcessIdAndJobId(processId,jobId);
			Boolean allOk = true;
			for(TaskStatus tStatus:list){
				String runflg = tStatus.getRunFlag();
				if(runflg.equals(ETLContext.RUNFLG_ERROR)){
					allOk = false;
					break;
				}
			}
			
			if(allOk)
			{
				processStatus.setRunFlag(ETLContext.RUNFLG_STOP);
				processStatusDao.insertOrUpdateProcessStatus(processStatus);
			}
		}
		
		
		//更改批次的状态
		BatchStatus batchStatus = batchStatusDao.selectBatchStatusByJobId(jobId);
		// This runs whether or not the process flag changed, and it reads process statuses after
		// the possible save above, so a process just moved to STOP no longer counts as an error.
		if(batchStatus.getRunFlag().equals(ETLContext.RUNFLG_ERROR))
		{
			List<ProcessStatus> status = processStatusDao.selectProcessStatusByJobId(jobId);
			Boolean allDone = true;
			for(ProcessStatus ps : status)
			{
				String flag = ps.getRunFlag();
				if(flag.equals(ETLContext.RUNFLG_ERROR))
				{
					allDone=false;
					break;
				}
			}
			
			if(allDone)
			{
				batchStatus.setRunFlag(ETLContext.RUNFLG_STOP);
				batchStatusDao.insertOrUpdate(batchStatus);
			}
			
		}
		
		
	}
	
	/**
	  * 根据任务组id与批次Id查询任务状态表所有数据
	  * @param processId
	  * @param jobId
	  * @return
	  */
	@Override
	public List<TaskStatus> findTaskStatusByProcessIdAndJobId(String processId, String jobId) {
		return taskStatusDao.selectTaskStatusByProcessIdAndJobId(processId,jobId);
	}
	
	/**
	 * 通过id查询
	 * */
	@Override
	public TaskStatus findTaskStatusById(String uuid){
		return taskStatusDao.selectTaskStatusById(uuid);
	}

	/**
	 * 根据批次id查询所有任务
	 */
	@Override
	public List<TaskStatus> findTaskStatusByJobId(String jobId) {
		return taskStatusDao.selectTaskStatusByJobId(jobId);
	}
	/**
	  * 根据任务组id与批次Id查询任务状态表所有数据
	  * @param processId
	  * @param jobId
	  * @return
	  */
	@Override
	public  Page findTaskStatusByProcessIdAndJobId(String processId, String jobId,int pageNo,int pageSize, String order, Boolean isAsc) {
		Page page = taskStatusDao.selectTaskStatusByProcessIdAndJobId( processId, jobId,pageNo,pageSize,order, isAsc);
		return page;
	}
	/**
	  * 保存任务内部错误信息（异常信息）
	  * @param taskId
	  * @param jobId
	  * @param processId
	  * @param errMsg
	  */
	@Override
	public void saveTaskStatusError(String taskId,String jobId,String processId,String errMsg){
		taskStatusDao.updateTaskStatusError(taskId,jobId,processId,errMsg);
	}
	@Override
	public TaskStatus findTaskStatusByProcessIdAndBatchIdAndTaskId(
			String processId, String batchId, String taskId) {
		// The DAO takes the task id first and the batch id in the job-id position, so the
		// arguments are reordered here.
		TaskStatus status = taskStatusDao.selectTaskStatusAllBytaskId(taskId, processId, batchId);
		return status;
	}
}
