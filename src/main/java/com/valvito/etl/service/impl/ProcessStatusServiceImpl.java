/*
 * Manages per-job process status rows, which hold a run flag and a data date, through
 * ProcessStatusDao. initProcessStatus loads every status of a batch status's job, sets it back to
 * stopped with that batch status's data date, and saves it through saveProcessStatus.
 * isAllCompleted walks the same job's status rows and reports whether every one is finished. The
 * remaining methods forward to one DAO call each.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.ProcessStatusDao;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.RMPException;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public class ProcessStatusServiceImpl implements ProcessStatusService {

	private ProcessStatusDao processStatusDao;

	@Override
	public Page findProcessStatusByPage(Map params, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		Page page = processStatusDao.selectProcessStatusByPage(params,
				pageNo, pageSize, orderBy, isAsc);
		return page;
	}
	/**
	 * 保存 processStatus
	 * 
	 * @param processStatus
	 * @return
	 * @throws ServiceException
	 */
	public ProcessStatus saveProcessStatus(ProcessStatus processStatus)
			throws ServiceException {
		try {
			// Inserts or updates the row. A DataAccessException becomes a ServiceException, and
			// other exceptions pass through.
			processStatusDao.insertOrUpdateProcessStatus(processStatus);
			return processStatus;
		} catch (DataAccessException e) {
			e.printStackTrace();
			throw new ServiceException("保存任务信息历史表时发生异常");
		}
	}

	/*
	 * 
	 * @see
	 * com.valvito.etl.service.ProcessStatusService#findProcessStatusByprocessIdAndJobId
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	public ProcessStatus findProcessStatusByprocessIdAndJobId(
			String processId, String jobId) {
		ProcessStatus processStatus = processStatusDao.selectProcessStatusByprocessIdAndJobId(processId, jobId);
		return processStatus;
	}

	/* 
	 *
	 * @see com.valvito.etl.service.ProcessStatusService#getProcessStatusAllByParams(java.util.Map)
	 */
	@Override
	public List<ProcessStatus> getProcessStatusAllByParams(Map<String, Object> params) {
		List<ProcessStatus> list = processStatusDao.selectProcessStatusAllByParams(params);
		return list;
	}
	
	/* 
	 *
	 * @see com.valvito.etl.service.ProcessStatusService#findProcessStatusByJobId(java.lang.String)
	 */
	@Override
	public List<ProcessStatus> findProcessStatusByJobId(String jobId) {
		List<ProcessStatus> list = processStatusDao.selectProcessStatusByJobId(jobId);
		return list;
	}
	

	@Override
	public void removeProcessStatus(ProcessStatus processStatus) {
		processStatusDao.deleteProcessStatus(processStatus);
	}
	
	public ProcessStatusDao getProcessStatusDao() {
		return processStatusDao;
	}

	public void setProcessStatusDao(ProcessStatusDao processStatusDao) {
		this.processStatusDao = processStatusDao;
	}
	
	@Override
	public void initProcessStatus(BatchStatus batchStatus) throws RMPException {
		// The rows are selected by the job id of the batch status, so only that job's processes
		// are reset.
		List<ProcessStatus> ProcessStatusAllList = findProcessStatusByJobId(batchStatus.getJobId());
		for(ProcessStatus processStatus : ProcessStatusAllList){
			processStatus.setRunFlag(ETLContext.RUNFLG_STOP);
			processStatus.setDataDate(batchStatus.getDataDate());
			// Each row is saved separately, so a failure leaves the earlier rows already reset.
			saveProcessStatus(processStatus);
		}	
	}
	@Override
	public ProcessStatus findProcessStatusById(String uuid) {
		return processStatusDao.selectProcessStatusById(uuid);
	}
	@Override
	public List<ProcessStatus> findAllProcessStatus() {
		return processStatusDao.selectAllProcessStatus();
	}
	
	@SuppressWarnings({ "rawtypes" })
	public Page<ProcessStatus> findProcessStatusPageByJobId(String jobId, int pageNo, int pageSize,	String orderBy, Boolean isAsc) {
		Page page = processStatusDao.selectProcessStatusPageByJob(jobId,pageNo, pageSize, orderBy, isAsc);
		return page;
	}
	@Override
	public boolean isAllCompleted(String jobId) {
		// An empty list returns true. Finished rows are skipped, and the first row that is not
		// finished is printed as running or not finished and makes the method return false. For
		// flags finished, running and stopped, two lines are printed and the loop stops at the
		// running row.
		List<ProcessStatus> res = findProcessStatusByJobId(jobId);
		Iterator<ProcessStatus> iter = res.iterator();
		
		ProcessStatus ps;
		while(iter.hasNext()){
			ps = iter.next();
			// getRunFlag is dereferenced directly, so a row with a null run flag throws a
			// NullPointerException.
			if(ps.getRunFlag().equals(ETLContext.RUNFLG_FIN)){
				System.out.println("批次"+ps.getJobId()+"下的任务组"+ps.getProcessId()+"已完成");
				continue;
			}else if(ps.getRunFlag().equals(ETLContext.RUNFLG_RUNNING)){
				System.out.println("批次"+ps.getJobId()+"下的任务组"+ps.getProcessId()+"正在运行");
			}else{
				System.out.println("批次"+ps.getJobId()+"下的任务组"+ps.getProcessId()+"未完成");
			}
			return false;
		}
		return true;
	}
	@Override
	public List<ProcessStatus> findProcessStatusByprocessIdAndBatchId(
			String processId, String batchId) {
		List<ProcessStatus> list = processStatusDao.selectProcessStatusByprocessIdAndBatchId(processId, batchId);
		return list;
	}
	
	public void saveProcessRunStatus(String jobId, String processId, String runFlag) {
		// Writes the run flag for the job and process in one update without loading the row first.
		processStatusDao.updateProcessStatus(jobId, processId, runFlag);
	}
}
