/*
 * Manages process relations, where each relation links a process to its previous process within a
 * batch, and keeps process and task status rows in step with them. Most methods pass their
 * arguments to one ProcessRelationDao call and return its result. saveProcessRelationAndStatus
 * reads the batch's BatchStatus rows and, for each job, adds stopped status rows that do not exist
 * yet before it stores the relation. findTopUnfinishedProcess builds a map from each process to
 * its previous processes and drops the processes that are finished or still blocked for one job.
 * Every DAO field is filled through its setter and must be set before the methods that use it are
 * called.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.BatchStatusDao;
import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.dao.TaskDao;
import com.valvito.etl.dao.TaskStatusDao;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessRelation;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;
import com.valvito.rmplatform.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;

public class ProcessRelationServiceImpl implements ProcessRelationService {

	/**
	 * Used by nearly every method and never null-checked, so setProcessRelationDao must be called
	 * before any lookup or save.
	 */
	private ProcessRelationDao processRelationDao;
	
	private TaskStatusDao taskStatusDao;
	
	private TaskDao taskDao;
	
	private ProcessStatusDao processStatusDao;
	
	/**
	 * Read only by saveProcessRelationAndStatus, to find the jobs of a batch for which status rows
	 * are created.
	 */
	private BatchStatusDao batchStatusDao;
	
	private static Logger logger = Logger.getLogger(ProcessRelationServiceImpl.class);
	@Override
	public Page findProcessRelationByPage(Map params, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		Page page = processRelationDao.selectProcessRelationByPage(params, pageNo, pageSize, orderBy, isAsc);
		return page;
	}

	@Override
	public ProcessRelation findProcessRelationById(String uuid) {
		ProcessRelation processRelation = processRelationDao.selectProcessRelationById(uuid);
		return processRelation;
	}

	/* 
	 *
	 * @see com.valvito.etl.service.ProcessRelationService#getProcessByPreprocess(java.lang.String, java.lang.String)
	 */
	@Override
	public List<String> getProcessByPreprocess(String preProcessId, String bacthId) {
		List<String> list  = processRelationDao.findProcessByPreprocess(preProcessId, bacthId);
		return list;
	}

	/* 
	 *
	 * @see com.valvito.etl.service.ProcessRelationService#getProcessByprocessIdandbatchId(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public ProcessRelation getProcessByprocessIdandbatchId(String processId,
			String preprocessId, String bacthId) {
		ProcessRelation processRelation = processRelationDao.findProcessByprocessIdandbatchId(processId, preprocessId, bacthId);
		return processRelation;
	}

	/* 
	 *
	 * @see com.valvito.etl.service.ProcessRelationService#saveProcessRelation(com.valvito.etl.model.ProcessRelation)
	 */
	@Override
	public ProcessRelation saveProcessRelation(ProcessRelation processRelation)
			throws ServiceException {
		try{
			// A DataAccessException is wrapped in a ServiceException with a fixed message, and any
			// other runtime exception propagates unchanged.
			processRelationDao.insertOrUpdateProcessRelation(processRelation);
			return processRelation;
		}catch(DataAccessException e){
			e.printStackTrace();
			throw new ServiceException("保存任务信息历史表时发生异常");
		}
	}
	
	public List<String> findAllProcessIdByBatchId(String bacthId){
		List<String> list = processRelationDao.selectAllProcessIdByBatchId(bacthId);
		return list;
	}

	/* 
	 *
	 * @see com.valvito.etl.service.ProcessRelationService#removeProcessRelationById(java.lang.String)
	 */
	@Override
	public void removeProcessRelationById(String uuid) {
		processRelationDao.deleteProcessRelationById(uuid);

	}

	/* 
	 *
	 * @see com.valvito.etl.service.ProcessRelationService#getNextProcess(java.lang.String, java.lang.String)
	 */
	@Override
	public List<String> getNextProcess(String processId, String bacthId) {
		List<String> list = processRelationDao.findNextProcess(processId, bacthId);
		return list;
	}

	/* 
	 *
	 * @see com.valvito.etl.service.ProcessRelationService#getFirstProcess(java.lang.String)
	 */
	@Override
	public List<String> getFirstProcess(String bacthId) {
		List<String> list = processRelationDao.findFirstProcess(bacthId);
		return list;
	}

	/* 
	 *
	 * @see com.valvito.etl.service.ProcessRelationService#getPreProcess(java.lang.String, java.lang.String)
	 */
	@Override
	public List<String> getPreProcess(String processId, String bacthId) {
		List<String> list = processRelationDao.findPreProcess(processId, bacthId);
		return list;
	}
	
	public ProcessRelationDao getProcessRelationDao() {
		return processRelationDao;
	}
	
	public BatchStatusDao getBatchStatusDao() {
		return batchStatusDao;
	}

	public void setBatchStatusDao(BatchStatusDao batchStatusDao) {
		this.batchStatusDao = batchStatusDao;
	}

	
	public TaskDao getTaskDao() {
		return taskDao;
	}

	public void setTaskDao(TaskDao taskDao) {
		this.taskDao = taskDao;
	}

	public void setProcessRelationDao(ProcessRelationDao processRelationDao) {
		this.processRelationDao = processRelationDao;
	}
	
	
	public TaskStatusDao getTaskStatusDao() {
		return taskStatusDao;
	}

	public void setTaskStatusDao(TaskStatusDao taskStatusDao) {
		this.taskStatusDao = taskStatusDao;
	}
	
	public ProcessStatusDao getProcessStatusDao() {
		return processStatusDao;
	}

	public void setProcessStatusDao(ProcessStatusDao processStatusDao) {
		this.processStatusDao = processStatusDao;
	}

	/**
	 * 保存跑批监控配置的组装数据
	 * @param processRelation
	 * @param taskIds
	 */
	@Override
	public void saveProcessRelationAndStatus(ProcessRelation processRelation,List<String> taskIds) {
		// Each BatchStatus supplies a jobId, and one set of status rows is made per job. If the
		// batch has no BatchStatus rows, no status rows are created and only the relation is
		// stored at the end.
		List<BatchStatus> batchStatuss = batchStatusDao.selectBatchStatusByBatchId(processRelation.getBatchId()); 
		if(batchStatuss !=null && batchStatuss.size()>0){
			for(BatchStatus bs : batchStatuss){
				ProcessStatus currProcessStatus = new ProcessStatus();
				currProcessStatus.setBatchId(processRelation.getBatchId());
				currProcessStatus.setProcessId(processRelation.getProcessId());
				currProcessStatus.setJobId(bs.getJobId());
				currProcessStatus.setRunFlag(ETLContext.RUNFLG_STOP);
				// The new row is inserted only when none exists for this process and job, so a run
				// flag that is already stored is not reset to stop.
				ProcessStatus ps = processStatusDao.selectProcessStatusByprocessIdAndJobId(currProcessStatus.getProcessId(), bs.getJobId());
				if(ps == null)
					processStatusDao.insertOrUpdateProcessStatus(currProcessStatus);
				
				ProcessStatus preStatus = processStatusDao.selectProcessStatusByprocessIdAndJobId(processRelation.getPreviousProcessId(), bs.getJobId());
				// A null or empty previous process id marks the process as first in the batch, so
				// no status row is made for a previous process.
				if(preStatus == null && processRelation.getPreviousProcessId()!=null && !"".equals(processRelation.getPreviousProcessId())){
					ProcessStatus pprocessStatus = new ProcessStatus();
					pprocessStatus.setBatchId(processRelation.getBatchId());
					pprocessStatus.setProcessId(processRelation.getPreviousProcessId());
					pprocessStatus.setJobId(bs.getJobId());
					pprocessStatus.setRunFlag(ETLContext.RUNFLG_STOP);
					processStatusDao.insertOrUpdateProcessStatus(pprocessStatus);
				}
				// taskIds must not be null, since isEmpty is called on it directly.
				if(!taskIds.isEmpty()){
					// A task status is created only when none exists for this task, process and
					// job. Running the method again for the same relation therefore adds nothing
					// new.
					Iterator<String> iter = taskIds.iterator();
					while(iter.hasNext()){
						String taskId = iter.next();
						if(taskStatusDao.selectTaskStatusAllBytaskId(taskId,processRelation.getProcessId(),bs.getJobId())==null){
							TaskStatus taskStatus = new TaskStatus();
							taskStatus.setJobId(bs.getJobId());
							taskStatus.setBatchId(processRelation.getBatchId());
							taskStatus.setRunFlag(ETLContext.RUNFLG_STOP);
							taskStatus.setProcessId(processRelation.getProcessId());
							taskStatus.setTaskId(taskId);
							// The task must exist, because its name, script name and script type
							// are copied without a null check.
							Task task = taskDao.selectTaskByTaskId(taskId);
							taskStatus.setTaskName(task.getTaskName());
							taskStatus.setScriptName(task.getScriptName());
							taskStatus.setScriptType(task.getScriptType());
							taskStatusDao.saveTaskStatus(taskStatus);
						}
					}
				}
				
			}
		}
		// The relation is stored after all status rows and outside any try block. A
		// DataAccessException here or in the loop reaches the caller unwrapped, unlike in
		// saveProcessRelation.
		processRelationDao.insertOrUpdateProcessRelation(processRelation);
	}
	@Override
	public void removeProcessRelationAndStatus(List<ProcessRelation> relationList,List<ProcessStatus> statusList) {
		// Relations are deleted first, then each process status, then the task statuses.
		for (ProcessRelation relation : relationList) {
			processRelationDao.deleteProcessRelationById(relation.getUuid());
		}
		for (ProcessStatus processStatus : statusList) {
			processStatusDao.deleteProcessStatus(processStatus);
		}

		// The batch id comes from the first relation only, so relationList must not be empty
		// (get(0) throws otherwise), and the list is expected to belong to one batch.
		taskStatusDao.deleteTaskStatusByBatchIdAndProcess(relationList.get(0).getBatchId(), statusList);
	}
	/**
	 * Returns the processes of a batch that can run or are running for a job. For relations A (no
	 * previous), B (previous A) and C (previous B), with A finished and B and C stopped, the map
	 * is {A:null, B:[A], C:[B]}. A is dropped because it is finished, B is kept because A is
	 * finished, and C is dropped because B is not finished, so the result is [B].
	 */
	public List<String> findTopUnfinishedProcess(String jobId,String batchId) throws Exception{
		List<ProcessRelation> processRelations = processRelationDao.getProcessRelationsByBatchId(batchId);
		try {
			// The map is keyed by process id and lists its previous process ids. A null value
			// marks a process whose only relations have no previous process.
			Map<String,List<String>> maps = new HashMap<String,List<String>>();
			for(ProcessRelation pr : processRelations){
				// A key mapped to null counts as not listed. A later relation with a previous id
				// then replaces the null with a new list, while a relation without one never
				// overwrites an existing list.
				boolean listed = maps.get(pr.getProcessId())!=null;
				if(pr.getPreviousProcessId()!=null){
					if(listed){
						List<String> list = maps.get(pr.getProcessId());
						list.add(pr.getPreviousProcessId());
					}else{
						List<String> list = new ArrayList<String>();
						list.add(pr.getPreviousProcessId());
						maps.put(pr.getProcessId(), list);
					}
				}else if(!listed){
					maps.put(pr.getProcessId(), null);
				}
			}
			Set<String> sets = maps.keySet();
			// Removals go to this copy of the keys, because removing from the key-set view while
			// iterating it would break the loop.
			List<String> processIdList = new ArrayList<String>(sets);
			for(String processId : sets){
				// A process with no status row for this job is never removed, so it stays in the
				// result.
				ProcessStatus cruProcessStatus = processStatusDao.selectProcessStatusAllByprocessId(processId, jobId);
				if(cruProcessStatus!=null){
					List<String> preProcessIds = maps.get(processId);
					// With previous processes, a stopped process stays only if every previous
					// process is finished or has no status row. A finished one is always dropped,
					// and any other flag, such as running, keeps it.
					if(preProcessIds!=null && preProcessIds.size()>0){
						if(ETLContext.RUNFLG_STOP.equals(cruProcessStatus.getRunFlag())){
							for(String preProcessId:preProcessIds){
								// Empty previous ids are skipped and do not block the process.
								if(StringUtil.isNotNullOrEmpty(preProcessId)){
									ProcessStatus preProcessStatus = processStatusDao.selectProcessStatusAllByprocessId(preProcessId, jobId);
									if(preProcessStatus!=null && !ETLContext.RUNFLG_FIN.equals(preProcessStatus.getRunFlag())){
										processIdList.remove(processId);
										// One unfinished previous process is enough to drop the
										// process, so the remaining ones are not looked up.
										break;									
									}
								}
							}
						}else if(ETLContext.RUNFLG_FIN.equals(cruProcessStatus.getRunFlag())){
							processIdList.remove(processId);
						}
					}else if(preProcessIds ==null && ETLContext.RUNFLG_FIN.equals(cruProcessStatus.getRunFlag())){
						processIdList.remove(processId);
					}
				}
			}
			return processIdList;
		} catch (Exception e) {
			throw e;
		}
	}

	public List<String> findAllProcessByBatchId(String bacthId){
		List<String> list = processRelationDao.selectProcessByBatchId(bacthId);
		return list;
	}

	@Override
	public List<String> getDistinctProcessRelationsByBatchId(String bacthId) {
		List<String> list = processRelationDao.getDistinctProcessRelationsByBatchId(bacthId);
		return list;
	}
	
	
	/**
	 * Makes the same DAO call as getProcessByprocessIdandbatchId.
	 */
	@Override
	public ProcessRelation findProcessRelationByProcessIdAndPreProcessId(	String processId, String preprocessId, String batchId) {
		ProcessRelation processRelation = processRelationDao.findProcessByprocessIdandbatchId(processId, preprocessId, batchId);
		return processRelation;
	}	
	
}
