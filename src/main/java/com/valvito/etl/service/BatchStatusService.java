package com.valvito.etl.service;

import com.valvito.etl.model.BatchStatus;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

/*
 *作业执行
 *
 */
public interface BatchStatusService {
	
	/**
	 * 作业执行历史详细信息的分页列表
	 * @param params 
	 * @param pageNo
	 * @param pageSize
	 * @param sortField
	 * @param isAscending
	 * @return Page
	 */
	public Page findBatchStatusByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean isAscending);
	
	/**
	 * The remote cell service calls this to store run flag "0" after a failed start.
	 */
	public void saveBatchStatus(BatchStatus batchStatus);
	
	
	/**
	 * The remote cell service treats a null result as an unknown job id.
	 */
	public BatchStatus findBatchStatusByJobId(String jobId);
	
	/**
	 * 根据作业id删除作业运行状况的信息
	 * @param id
	 */
	public void removeBatchStatusById(String id);
	
	/**
	 * 根据作业runflag及id查询作业
	 * @param batchId
	 * @param runFlag
	 * @return List
	 */
	public List<BatchStatus> findBatchstatusByBunflgandBatchid(String batchId, String runFlag);
	
	public void makeJobByBatchId(String batchId, int isRun);
	
	public List<BatchStatus> findBatchStatusByMap(Map params);
	
	/**
	 * 根据batchid查找作业中的最大作业id
	 * @param batchId
	 * @return 最大的jobId
	 */
	public String findMaxJobIdByBatch(String batchId);
	
	/**
	 * Set before each remote start. The remote caller counts a job as finished once its data date
	 * passes the end date.
	 */
	public void updateDataDateAndEndDateByJobId(Date dataDate,Date endDate,String jobId);
	public void saveBatchRunStatus(String batchId,String runflag);
}
