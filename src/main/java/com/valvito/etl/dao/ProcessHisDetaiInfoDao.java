package com.valvito.etl.dao;

import com.valvito.etl.model.ProcessHisDetailInfo;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ProcessHisDetaiInfoDao {
	List<ProcessHisDetailInfo> selectProcessHisDetailInfoAll();
	
	List<ProcessHisDetailInfo> selectProcessHisDetailInfoByBatchId(String jobId);

	List<ProcessHisDetailInfo> selectProcessHisDetailInfoByBatchIdAndProcessId(String jobId, String processId);
	
	void insertOrUdate(ProcessHisDetailInfo processHisDetailInfo);

	void deleProcessHisDetailInfoByUUID(String uuid);

	void deleProcessHisDetailInfoByBatchId(String jobId);

	void deleProcessHisDetailInfoByBatchIdAndProcessId(String jobId, String processId);

	/**
	 * Arguments run jobId, processId, date; BatchHisDetailInfoDao's counterpart takes a jobId
	 * and a date instead.
	 */
	ProcessHisDetailInfo selectProcessHisDetailInfoByMaxCount(String jobId,
			String processId, Date date);

	Page selectProcessHisDetailInfoByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean sortAsc);

	int selectProcessHisDetailInfoByCount(Map params);

	List<ProcessHisDetailInfo> selectProcessHisDetailInfoByBatchandDate(
			String jobId, Date date);

	/**
	 * Arguments run sumCount, jobId, date, keyed on the job like the lookups above; pass the
	 * job id here.
	 */
	void updateProcesssumcount(int sumCount, String jobId, Date date);
}
