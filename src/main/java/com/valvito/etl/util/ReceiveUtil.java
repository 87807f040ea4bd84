package com.valvito.etl.util;

import com.valvito.etl.dispatch.management.ReceiveMessageCall;
import com.valvito.etl.dispatch.management.SchedulerContorl;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.rmplatform.context.ContextHolder;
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

/**
 * 
 * @Description receiveUtil is a util class for the schedule calls. Its
 *              responsebility is to hold serveral commen tools most used in
 *              schedule calls
 */
public class ReceiveUtil {
	/**
	 * Each service is looked up from the context when the object is built, so the context must be
	 * ready before any ReceiveUtil is created.
	 */
	private TaskRelationService taskRelationService = (TaskRelationService) ContextHolder
			.getBean("taskRelationService");
	private TaskStatusService taskStatusService = (TaskStatusService) ContextHolder
			.getBean("taskStatusService");

	private ProcessRelationService processRelationService = (ProcessRelationService) ContextHolder
			.getBean("processRelationService");
	private ProcessStatusService processStatusService = (ProcessStatusService) ContextHolder
			.getBean("processStatusService");
	SchedulerContorl schedulerContorl = (SchedulerContorl) ContextHolder.getBean("schedulerContorl");

	private BatchService batchService = (BatchService) ContextHolder
			.getBean("batchService");
	private BatchStatusService batchStatusService = (BatchStatusService) ContextHolder
			.getBean("batchStatusService");
	
	Logger logger = Logger.getLogger(ReceiveMessageCall.class);

	/**
	 * @Description calculate the runtime, optionally set runflag to "2" with
	 *              start and end time, and save the task status
	 * @param taskStatus
	 * @param switchFlag
	 */
	@SuppressWarnings("deprecation")
	public void caculateAndModifyTime(TaskStatus taskStatus,boolean switchFlag) {
		Long runTime = null;
		String Time = null;
		Date startTime = taskStatus.getStartTime();
		Date endTime = new Date();
		if (startTime != null) {
			runTime = endTime.getTime() - startTime.getTime();
		}else{
			startTime = new Date(endTime.getTime() - 1);
			runTime = 0L;
		}
		// 28800000 * 2 = 57600000 ms is added before formatting in UTC+8; only hours, minutes and
		// seconds are kept, so runs of 24 hours or more wrap around.
		Date date = new Date(runTime + 28800000 * 2);
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
		sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Time = sd.format(date);
		if(switchFlag){
			taskStatus.setRunFlag(ETLContext.RUNFLG_FIN);
			taskStatus.setStartTime(startTime);
			taskStatus.setEndTime(endTime);
		}
		taskStatus.setRunTime(Time);
		try {
			taskStatusService.saverTaskStatus(taskStatus);
		} catch (ServiceException e) {
			logger.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * this method is to find all the next tasks that their previoustasks are
	 * all done;
	 * 
	 * @return
	 */
	public List<String> findFollowTasks(String taskId, String processId,
			String jobId) {
		// The list returned by the service is changed in place, so it must allow remove.
		List<String> followTasks = taskRelationService.getTaskByPreTask(taskId, processId);
		Iterator<String> it = followTasks.iterator();
		if (!followTasks.isEmpty()) {
			while (it.hasNext()) {
				String nextTask = it.next();
				List<TaskRelation> pre = taskRelationService
						.findPreTasks(nextTask, processId);
				Iterator<TaskRelation> iterPre = pre.iterator();
				while (iterPre.hasNext()) {
					TaskStatus status = taskStatusService
							.getTaskStatusAllBytaskId(iterPre.next()
									.getPreviousTaskId(), processId, jobId);
					// Only run flag "2" counts as finished. A missing status or a null flag
					// throws.
					if (!status.getRunFlag().equals(ETLContext.RUNFLG_FIN)) {
						logger.debug("The pretask of task"+nextTask+
								" is not finish");
						// Removing a task breaks the current iterator, so scanning restarts from
						// the head. Tasks already kept are checked again, which is harmless
						// because their result does not change. Removing a task that is already
						// gone does nothing.
						followTasks.remove(nextTask);
						it = followTasks.iterator();
					}
				}
			}
			return followTasks;
		} else {
			return followTasks;
		}
	}

	/**
	 * To check whether the pretask of the nextasks is finished or not
	 * 
	 * @param nextTasks
	 * @param processId
	 * @param jobId
	 * @return
	 */
	public List<String> filterFollowTasks(List<String> nextTasks,
			String processId, String jobId) {
		Iterator<String> itNextTasks = nextTasks.iterator();
		while (itNextTasks.hasNext()) {
			String nextTask = itNextTasks.next();
			List<TaskRelation> pre = taskRelationService.findPreTasks(nextTask, processId);
			Iterator<TaskRelation> itPre = pre.iterator();
			while (itPre.hasNext()) {
				TaskRelation tr = itPre.next();
				// A relation with no previous task id puts no condition on the task.
				if(tr.getPreviousTaskId()!=null){
				if (!taskStatusService
						.getTaskStatusAllBytaskId(tr.getPreviousTaskId(),
								processId, jobId).getRunFlag().equals(ETLContext.RUNFLG_FIN)) {
					nextTasks.remove(nextTask);
					itNextTasks = nextTasks.iterator();
				}
				}
			}
		}
		return nextTasks;
	}

	/**
	 * To check whether the preprocesses of the next processes are finished or not
	 * 
	 * @param nexts
	 * @param processId
	 * @param batchId
	 * @param jobId
	 * @return
	 */
	public List<String> filterFollowProcesses(List<String> nexts,
			String processId, String batchId, String jobId) {
		Iterator<String> itNexts = nexts.iterator();
		while (itNexts.hasNext()) {
			String nextId = itNexts.next();
			List<String> preProcesses = processRelationService.getPreProcess(nextId, batchId);
			Iterator<String> itProcesses = preProcesses.iterator();
			while(itProcesses.hasNext()){
				String proId = itProcesses.next();
				if(proId!=null){
					if (!processStatusService
							.findProcessStatusByprocessIdAndJobId(proId, jobId)
							.getRunFlag().equals(ETLContext.RUNFLG_FIN)) {
						nexts.remove(nextId);
						itNexts = nexts.iterator();
					}
				}
			}
		}
		return nexts;
	}

	/**
	 * To find the unstarted tasks (runflag "0") reachable from the given task
	 * by using the bfs algorithm
	 * 
	 * @param taskId
	 * @param processId
	 * @param batchId
	 * @param jobId
	 * @return
	 */
	public List<String> findDistantUnfinishedTasks(String taskId,
			String processId, String batchId, String jobId){
		List<String> nextTasks = new ArrayList<String>();
		List<String> seen = new ArrayList<String>();
		Queue<String> queue = new LinkedList<String>();
		// Breadth-first search starting from the direct successors. A task with flag "0" is
		// collected and the search does not go past it. Any other task is passed through, and its
		// own successors are queued. A task reached by several paths is looked at once.
		List<Task> taskList = schedulerContorl.getNextTasks(taskId, processId, batchId);
		if (taskList != null && !taskList.isEmpty()) {
			Iterator<Task> itTaskList = taskList.iterator();
			while (itTaskList.hasNext()) {
				queue.offer(itTaskList.next().getTaskId());
			}
		}
		while (!queue.isEmpty()) {
			String queuedTask = queue.remove();
			if (seen.contains(queuedTask)) {
				continue;
			}
			seen.add(queuedTask);
			if (taskStatusService.getTaskStatusAllBytaskId(queuedTask, processId,
					jobId).getRunFlag().equals(ETLContext.RUNFLG_STOP)) {
				nextTasks.add(queuedTask);
			} else {
				List<Task> following = schedulerContorl.getNextTasks(queuedTask, processId, batchId);
				if (following != null && !following.isEmpty()) {
					Iterator<Task> itFollowing = following.iterator();
					while (itFollowing.hasNext()) {
						queue.offer(itFollowing.next().getTaskId());
					}
				}
			}
		}
		return nextTasks;
	}

	/**
	 * move the batch to the next data date, or finish it when the end date is
	 * reached or passed
	 * 
	 * @param batchStatus
	 * @throws Exception
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public void modifyBatch(BatchStatus batchStatus) throws Exception {
		Date dataDate = batchStatus.getDataDate();
		Date endDate=null;
		if(batchStatus.getEndDate()!=null){
			endDate = batchStatus.getEndDate();
		}
		

		// When the end date is reached, the batch is marked "2" and the data date is still moved
		// one day, to past the end date.
		if (batchStatus.getEndDate()!=null&&endDate.compareTo(dataDate) == 0) {
			batchStatus.setEndTime(new Date());
			batchStatus.setRunFlag(ETLContext.RUNFLG_FIN);
			// 86400000 ms is 24 hours, for example 00:00 on one day becomes 00:00 on the next.
			Date d = new Date(dataDate.getTime() + 86400000);
			batchStatus.setDataDate(d);
			batchStatusService.saveBatchStatus(batchStatus);
			logger.info("the end of Batch:"+batchStatus.getBatchId()+"end date:"+batchStatus.getEndDate());
			return;
		} else if (batchStatus.getEndDate()!=null&&endDate.compareTo(dataDate) < 0) {
			batchStatus.setEndTime(new Date());
			batchStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
			batchStatusService.saveBatchStatus(batchStatus);
			logger.info("the Batch:"+batchStatus.getBatchId()+"end date:"+batchStatus.getEndDate()+" data date :"+batchStatus.getDataDate()+"数据日期大结束日期！！");
			return;
		} else {
			Date d = new Date(dataDate.getTime() + 86400000);
			batchStatus.setDataDate(d);
			batchStatusService.saveBatchStatus(batchStatus);
		}
	}
}
