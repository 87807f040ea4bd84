/*
 * Stores, deletes and queries process history detail records by handing each call to an injected
 * DAO. Save, the deletes and the max-count lookup first reject null or empty keys and return
 * without touching the DAO. The list and page queries pass their arguments through unchecked.
 * Methods whose names say BatchId take a job id and pass it on as the key.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.ProcessHisDetaiInfoDao;
import com.valvito.etl.model.ProcessHisDetailInfo;
import com.valvito.etl.service.ProcessHisDetaiInfoService;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProcessHisDetaiInfoServiceImpl implements
		ProcessHisDetaiInfoService {
	private ProcessHisDetaiInfoDao processHisDetaiInfoDao;

	public ProcessHisDetaiInfoDao getProcessHisDetaiInfoDao() {
		return processHisDetaiInfoDao;
	}

	public void setProcessHisDetaiInfoDao(
			ProcessHisDetaiInfoDao processHisDetaiInfoDao) {
		this.processHisDetaiInfoDao = processHisDetaiInfoDao;
	}

	public List<ProcessHisDetailInfo> findProcessHisDetailInfoAll() {
		List<ProcessHisDetailInfo> infos = processHisDetaiInfoDao
				.selectProcessHisDetailInfoAll();
		return infos;
	}

	public List<ProcessHisDetailInfo> findProcessHisDetailInfoByBatchId(
			String jobId) {
		List<ProcessHisDetailInfo> infos = processHisDetaiInfoDao
				.selectProcessHisDetailInfoByBatchId(jobId);
		return infos;
	}

	public List<ProcessHisDetailInfo> findProcessHisDetailInfoByBatchIdAndProcessId(
			String jobId, String processId) {
		List<ProcessHisDetailInfo> infos = processHisDetaiInfoDao
				.selectProcessHisDetailInfoByBatchIdAndProcessId(jobId,
						processId);
		return infos;
	}

	public void saveProcessHisDetailInfo(ProcessHisDetailInfo info) {
		// A null record is ignored instead of being passed to the DAO's insert-or-update.
		if (info == null) {
			return;
		}
		processHisDetaiInfoDao.insertOrUdate(info);
	}

	public void deleProcessHisDetailInfoByUUID(String uuid) {
		// An empty or null uuid returns quietly, so no delete is issued for it.
		if (uuid == null || "".equals(uuid)) {
			return;
		}
		processHisDetaiInfoDao.deleProcessHisDetailInfoByUUID(uuid);
	}

	public void deleProcessHisDetailInfoByBatchId(String jobId) {
		if (jobId == null || "".equals(jobId)) {
			return;
		}
		processHisDetaiInfoDao.deleProcessHisDetailInfoByBatchId(jobId);
	}

	public void deleProcessHisDetailInfoByBatchIdAndProcessId(String jobId,
			String processId) {
		// Only the job id is checked; a null or empty process id is still passed to the DAO.
		if (jobId == null || "".equals(jobId)) {
			return;
		}
		processHisDetaiInfoDao.deleProcessHisDetailInfoByBatchIdAndProcessId(
				jobId, processId);
	}

	public ProcessHisDetailInfo findProcessHisDetailInfoByMaxCount(
			String jobId, String processId, Date asofdate) {
		// Both job id and process id must be non-empty, or null comes back without a query;
		// asofdate is passed through even when null.
		if (jobId == null || "".equals(jobId) || processId == null
				|| "".equals(processId)) {
			return null;
		}
		return processHisDetaiInfoDao.selectProcessHisDetailInfoByMaxCount(
				jobId, processId, asofdate);
	}

	public Page findProcessHisDetailInfoByPage(Map params, int pageNo,
			int pageSize, String orderBy, Boolean isAsc) {
		Page page = processHisDetaiInfoDao.selectProcessHisDetailInfoByPage(params,
				pageNo, pageSize, orderBy, isAsc);
		return page;
	}

	public List<ProcessHisDetailInfo> findProcessHisDetailInfoByBatchIdandDate(
			String jobId, Date dataDate) {
		List<ProcessHisDetailInfo> infos = processHisDetaiInfoDao
				.selectProcessHisDetailInfoByBatchandDate(jobId, dataDate);
		return infos;
	}

	@Override
	public void updateProcessSumcount(int sumCount, String jobId, Date dataDate) {
		// The count, job id and data date go straight to the DAO with no checks on any of them.
		processHisDetaiInfoDao.updateProcesssumcount(sumCount, jobId,
				dataDate);
		
	}
}
