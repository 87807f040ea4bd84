/*
 * Declares data access for BatchStatus rows keyed by jobId and grouped by batchId: searches, an
 * upsert, deletions, and in-place updates of dates and run status.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.BatchStatus;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface BatchStatusDao {
	
	Page selectBatchStatusByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);

	BatchStatus selectBatchStatusByJobId(String jobId);

	void insertOrUpdate(BatchStatus batchStatus);

	void deleteById(String id);
	
	List<BatchStatus> selectBatchStatusByMap(Map params);

	List<BatchStatus> selectBatchstatusByBunflgandBatchid(String batchId, String runFlag);

	void deleteByBatchId(String batchId);
	
	List<BatchStatus> selectBatchStatusByBatchId(String batchId);
	
	String findMaxJobIdByBatch(String batchId);

	/**
	 * Arguments run dataDate, endDate, jobId; the two Dates are the same type, so swapping them
	 * still compiles.
	 */
	void updateDataDateAndEndDateByJobId(Date dataDate, Date endDate, String jobId);

	BatchStatus selectBatchStatusByUuid(String uuid);

	void updateBatchRunStatus(String jobId, String runStatus);

}
