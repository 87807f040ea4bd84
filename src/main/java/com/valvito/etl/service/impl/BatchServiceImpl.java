/*
 * Implements the batch service over seven injected DAOs, most of them used only for cascading
 * deletes. Lookups and saves go to BatchDao, and saveBatch turns a DataAccessException into a
 * ServiceException. Removing a single batch resolves its batch id from the uuid, deletes the
 * dependent rows for that batch id through the parameter, scheduler, status, relation and task
 * status DAOs, and then deletes the batch row.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.BatchDao;
import com.valvito.etl.dao.BatchParamDao;
import com.valvito.etl.dao.BatchStatusDao;
import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.dao.SchedulerParamDao;
import com.valvito.etl.dao.TaskStatusDao;
import com.valvito.etl.model.Batch;
import com.valvito.etl.service.BatchService;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public class BatchServiceImpl implements BatchService {
	private BatchDao batchDao;
	private TaskStatusDao taskStatusDao;
	private ProcessRelationDao processRelationDao;
	private ProcessStatusDao processStatusDao;
	  private BatchStatusDao batchStatusDao;
	  private BatchParamDao batchParamDao;
	private SchedulerParamDao schedulerParamDao;
	
	
	public BatchParamDao getBatchParamDao() {
		return batchParamDao;
	}

	public void setBatchParamDao(BatchParamDao batchParamDao) {
		this.batchParamDao = batchParamDao;
	}

	public SchedulerParamDao getSchedulerParamDao() {
		return schedulerParamDao;
	}

	public void setSchedulerParamDao(SchedulerParamDao schedulerParamDao) {
		this.schedulerParamDao = schedulerParamDao;
	}

	@Override
	public Page findBatchByPage(Map params, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		Page page = batchDao.selectBatchByPage(params, pageNo, pageSize,
				orderBy, isAsc);
		return page;
	}

	@Override
	public Batch findBatchByBatchId(String batchId) {
		Batch batch = batchDao.selectBatchByBatchId(batchId);
		return batch;
	}

	@Override
	public Batch saveBatch(Batch batch) throws ServiceException {
		// Only DataAccessException is caught: the stack trace is printed and a ServiceException
		// carrying only a fixed message is thrown, so the original exception is not passed on.
		try {
			batchDao.insertOrUpdateBatch(batch);
			return batch;
		} catch (DataAccessException e) {
			e.printStackTrace();
			throw new ServiceException("保存任务信息历史表时发生异常");
		}
	}

	@Override
	public void removeBatchById(String uuid) {
		// The batch id has to be read before any delete, because the dependent rows are keyed by
		// batch id while the batch row is deleted by uuid; deleting the batch first would leave no
		// way to resolve the id.
		String batchId = batchDao.selectBatchByUuid(uuid).getBatchId();
		batchParamDao.deleteBatchParamByBatchId(batchId);
		schedulerParamDao.deleteSchedulerParamByBatchId(batchId);
		batchStatusDao.deleteByBatchId(batchId);
		processRelationDao.deleteProcessRelationByBatchId(batchId);
		processStatusDao.deleteProcessStatusByBatchId(batchId);
		taskStatusDao.deleteTaskStatusByBatchId(batchId);
		// The batch row is deleted last, after every row that refers to its batch id.
		batchDao.deleteBatchById(uuid);
	}

	@Override
	public void removeBatchByIds(String[] uuids) {
		// Unlike removeBatchById, this removes no batch params, scheduler params or batch status
		// rows. Each uuid is resolved to its batch id before the batch rows are deleted.
		for (int i = 0; i < uuids.length; i ++) {
			String batchId = batchDao.selectBatchByUuid(uuids[i]).getBatchId();
			processRelationDao.deleteProcessRelationByBatchId(batchId);
			processStatusDao.deleteProcessStatusByBatchId(batchId);
			taskStatusDao.deleteTaskStatusByBatchId(batchId);
		}
		// All batch rows are deleted in one call, after every uuid has been resolved and its
		// dependent rows removed.
		batchDao.deleteBatchByIds(uuids);
	}

	@Override
	public List<Batch> findAllBatch() {
		return batchDao.selectAllBatch();
	}

	@Override
	public Batch findBatchById(String batchId) {
		return batchDao.selectBatchById(batchId);
	}

	public BatchDao getBatchDao() {
		return batchDao;
	}

	public void setBatchDao(BatchDao batchDao) {
		this.batchDao = batchDao;
	}

	public BatchStatusDao getBatchStatusDao() {
		return batchStatusDao;
	}

	public void setBatchStatusDao(BatchStatusDao batchStatusDao) {
		this.batchStatusDao = batchStatusDao;
	}

	public TaskStatusDao getTaskStatusDao() {
		return taskStatusDao;
	}

	public void setTaskStatusDao(TaskStatusDao taskStatusDao) {
		this.taskStatusDao = taskStatusDao;
	}

	public ProcessRelationDao getProcessRelationDao() {
		return processRelationDao;
	}

	public void setProcessRelationDao(ProcessRelationDao processRelationDao) {
		this.processRelationDao = processRelationDao;
	}

	public ProcessStatusDao getProcessStatusDao() {
		return processStatusDao;
	}

	public void setProcessStatusDao(ProcessStatusDao processStatusDao) {
		this.processStatusDao = processStatusDao;
	}

	@Override
	public List<Batch> findBatchByBatchId() {
		// Returns the list from batchDao.selectTaskByTaskId, which takes no arguments and is not
		// filtered here.
		List<Batch> batches=batchDao.selectTaskByTaskId();
		return batches;
	}

}
