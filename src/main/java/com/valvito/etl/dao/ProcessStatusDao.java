/*
 * Declares data access for ProcessStatus rows, which pair a processId with a jobId and can also be
 * grouped by batchId. Callers search by page, by map, by job or by process, save through an upsert
 * that returns the row, and delete by the row itself or by job, process or batch id.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.ProcessStatus;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface ProcessStatusDao {
	Page selectProcessStatusByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc); 
	
	ProcessStatus insertOrUpdateProcessStatus(ProcessStatus processStatus);
	
	ProcessStatus selectProcessStatusByprocessIdAndJobId(String processId,String jobId);

	void deleteProcessStatus(ProcessStatus processStatus);

	List<ProcessStatus> selectProcessStatusAllByParams(
			Map<String, Object> params);

	/**
	 * Takes processId then jobId, the same argument order as
	 * selectProcessStatusByprocessIdAndJobId.
	 */
	ProcessStatus selectProcessStatusAllByprocessId(String processId, String jobId);

	List<ProcessStatus> selectProcessStatusByJobId(String jobId);

	void deleteProcessStatusByJobId(String jobId);

	void deleteProcessStatusByProcessId(String processId);

	ProcessStatus selectProcessStatusById(String id);

	List<ProcessStatus> selectAllProcessStatus();

	Page selectProcessStatusPageByJob(String jobId, int pageNo, int pageSize, String sortField, Boolean sortAsc);

	void deleteProcessStatusByBatchId(String batchId);

	List<ProcessStatus> selectProcessStatusByprocessIdAndBatchId(
			String processId, String batchId);

	/**
	 * Arguments run jobId, processId, runFlag, all Strings, so argument order is not checked by the
	 * compiler.
	 */
	void updateProcessStatus(String jobId, String processId, String runFlag);
	
}
