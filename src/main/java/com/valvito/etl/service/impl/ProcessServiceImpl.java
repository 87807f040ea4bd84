/*
 * Manages process definitions through ProcessDao and, on single deletion, removes the rows keyed
 * by the process id in the relation, status, task relation and task status tables. Most methods
 * forward to one DAO call. saveProcess sets the create time for new processes and wraps data
 * access errors. initProcess finds the processes linked to a batch through process relations,
 * copies the batch end date onto each, and saves each one through saveProcess. The five DAOs are
 * injected through setters.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.ProcessDao;
import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.dao.TaskStatusDao;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.Process;
import com.valvito.etl.service.ProcessService;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;
import com.valvito.rmplatform.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public class ProcessServiceImpl implements ProcessService {

	private TaskRelationDao taskRelationDao;
	private TaskStatusDao taskStatusDao;
	private ProcessStatusDao processStatusDao;
	private ProcessRelationDao processRelationDao;
	private ProcessDao processDao;
	
	@Override
	public List<Process> findAllProcess() {
		List<Process> processes = processDao.selectAllProcess();
		return processes;
	}
	
	@Override
	public Page findProcessByPage(Map params, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		Page page = processDao.selectProcessByPage(params, pageNo, pageSize,
				orderBy, isAsc);
		return page;
	}

	@Override
	public Process findProcessById(String uuid) {
		Process process = processDao.selectProcessById(uuid);
		return process;
	}

	/*
	 *
	 * @see com.valvito.etl.service.ProcessService#findProcessByprocessId(java
	 * .lang.String)
	 */
	@Override
	public Process findProcessByprocessId(String processId) {
		Process process = processDao.selectProcessByprocessId(processId);
		return process;
	}

	/*
	 *
	 * @see com.valvito.etl.service.ProcessService#findProcessByprocessName(java
	 * .lang.String)
	 */
	@Override
	public Process findProcessByprocessName(String processName) {
		Process process = processDao.selectProcessByprocessName(processName);
		return process;
	}
	
	/**
	 * 保存 process表信息
	 * 
	 * @param process
	 * @return
	 * @throws ServiceException
	 */
	public Process saveProcess(Process process) throws ServiceException {
		try {
			// A process with a null or empty uuid is treated as new and gets the current time as
			// createTime. A process with a uuid is saved with whatever createTime it already
			// carries.
			if(StringUtil.isNullOrEmpty(process.getUuid())){
				process.setCreateTime(new Date());
			}
			processDao.insertOrUpdateProcess(process);
			return process;
		} catch (DataAccessException e) {
			e.printStackTrace();
			// Only a DataAccessException is turned into a ServiceException; other exceptions
			// propagate as they are.
			throw new ServiceException("保存任务信息历史表时发生异常");
		}
	}

	/**
	 * 根据id删除，同时删除相关的关系和状态
	 * 
	 * @param uuid
	 */
	@Override
	public void removeProcessById(String uuid) {
		// The related tables are keyed by processId, not uuid, so the process row is read before
		// anything is deleted. An unknown uuid fails here with a NullPointerException before any
		// row is removed.
		String processId = processDao.selectProcessById(uuid).getProcessId();
		processRelationDao.deleteProcessRelationByProcessId(processId);
		processStatusDao.deleteProcessStatusByProcessId(processId);
		taskRelationDao.deleteTaskRelationByProcessId(processId);
		taskStatusDao.deleteTaskStatusByProcessId(processId);
		// The process row is deleted last, after its relations, statuses, task relations and task
		// statuses.
		processDao.deleteProcessById(uuid);
	}
	

	
	public TaskRelationDao getTaskRelationDao() {
		return taskRelationDao;
	}

	public void setTaskRelationDao(TaskRelationDao taskRelationDao) {
		this.taskRelationDao = taskRelationDao;
	}

	public TaskStatusDao getTaskStatusDao() {
		return taskStatusDao;
	}

	public void setTaskStatusDao(TaskStatusDao taskStatusDao) {
		this.taskStatusDao = taskStatusDao;
	}
	
	/**
	 * 根据id批量删除
	 * 
	 * @param uuids
	 */
	@Override
	public void removeProcessByIds(String[] uuids) {
		// Deletes only the process rows; unlike removeProcessById, it removes no relations or
		// statuses.
		processDao.deleteProcessByIds(uuids);
	}

	/*
	 *
	 * @see
	 * com.valvito.etl.service.ProcessService#getFindProcessByList(java.util
	 * .List)
	 */
	@Override
	public List<Process> getFindProcessByList(List<String> processIds) {
		List<Process> processes = processDao.findProcessByList(processIds);
		return processes;
	}

	/*
	 * 先根据batchId 在Process_relation表中找出对应的ProcessId 然后在Process表中找出对应的信息
	 */
	@Override
	public List<Process> findProcessByBatch(String batchId) {
		// Runs in two steps: the process ids of the batch are read from the relation table, then
		// the matching process rows are loaded.
		List<String> processIds = processRelationDao
				.selectProcessIdByBatchId(batchId);
		List<Process> processes = processDao.findProcessByList(processIds);
		return processes;
	}

	/**
	 * @return processDao
	 */
	public ProcessDao getProcessDao() {
		return processDao;
	}

	/**
	 * @param processDao
	 *            要设置的 processDao
	 */
	public void setProcessDao(ProcessDao processDao) {
		this.processDao = processDao;
	}

	/**
	 * @return processRelationDao
	 */
	public ProcessRelationDao getProcessRelationDao() {
		return processRelationDao;
	}

	/**
	 * @param processRelationDao
	 *            要设置的 processRelationDao
	 */
	public void setProcessRelationDao(ProcessRelationDao processRelationDao) {
		this.processRelationDao = processRelationDao;
	}

	/**
	 * @return processStatusDao
	 */
	public ProcessStatusDao getProcessStatusDao() {
		return processStatusDao;
	}

	/**
	 * @param processStatusDao
	 *            要设置的 processStatusDao
	 */
	public void setProcessStatusDao(ProcessStatusDao processStatusDao) {
		this.processStatusDao = processStatusDao;
	}
	
	
	@Override
	public void initProcess(Batch batch) throws ServiceException{
		// Each process is saved on its own, so a ServiceException partway through stops the loop
		// after the earlier processes have already been saved.
		List<Process> processAllList = findProcessByBatch(batch.getBatchId());
		for(Process process : processAllList){
			process.setEndDate(batch.getEndDate());
			saveProcess(process);
		}	
	}
	
	@Override
	public List<Process> findProcessByprocessId() {
		// This no-argument overload calls a different DAO method from
		// findProcessByprocessId(String).
		List<Process> processes = processDao.selectProcessByprocessId();
		return processes;
	}
	@Override
	public Process findProcessByProcessNameAndProcessId(String processName,
			String processId) {
		Process process = processDao.selectProcessByprocessNameAndProcessId(processName, processId);
		return process;
	}
}
