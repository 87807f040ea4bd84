/*
 * Declares lookups, paging, saving and removal of ProcessStatus records keyed by job id, process
 * id or batch id. It also has initProcessStatus, which takes a BatchStatus and may throw
 * RMPException, and isAllCompleted for a whole job.
 */
package com.valvito.etl.service;

import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.RMPException;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface ProcessStatusService {
	public Page findProcessStatusByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean isAscending);

	/**
	 * Saving returns a ProcessStatus and may throw ServiceException.
	 */
	public ProcessStatus saveProcessStatus(ProcessStatus processStatus)
			throws ServiceException;

	public ProcessStatus findProcessStatusByprocessIdAndJobId(String processId,
			String jobId);

	/**
	 * Criteria go in as a Map keyed by field name; the remote cell service passes "jobId" this
	 * way.
	 */
	public List<ProcessStatus> getProcessStatusAllByParams(
			Map<String, Object> params);

	public void removeProcessStatus(ProcessStatus processStatus);
	
	public List<ProcessStatus> findProcessStatusByJobId(String id);

	public void initProcessStatus(BatchStatus batchStatus)
			throws RMPException;

	public ProcessStatus findProcessStatusById(String id);

	public List<ProcessStatus> findAllProcessStatus();

	public Page<ProcessStatus> findProcessStatusPageByJobId(String jobId, int pageNo,
			int pageSize, String sortField, Boolean isAscending);

	boolean isAllCompleted(String jobId);

	List<ProcessStatus> findProcessStatusByprocessIdAndBatchId(String Processid, String batchId);

	//保存任务组的运行状态
	void saveProcessRunStatus(String jobId, String processId, String runFlag);
}
