package com.valvito.etl.dao;

import com.valvito.etl.model.ProcessHisDetailInfo;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ProcessHisDetaiInfoDao {
	List<ProcessHisDetailInfo> selectProcessHisDetailInfoAll();
	
	List<ProcessHisDetailInfo> selectProcessHisDetailInfoByBatchId(String batchId);

	List<ProcessHisDetailInfo> selectProcessHisDetailInfoByBatchIdAndProcessId(String batchId, String processId);
	
	void insertOrUdate(ProcessHisDetailInfo processHisDetailInfo);

	void deleProcessHisDetailInfoByUUID(String uuid);

	void deleProcessHisDetailInfoByBatchId(String batchId);

	void deleProcessHisDetailInfoByBatchIdAndProcessId(String batchId, String processId);

	/**
	 * Arguments run batchId, processId, date; BatchHisDetailInfoDao's counterpart takes a taskId
	 * and a date instead.
	 */
	ProcessHisDetailInfo selectProcessHisDetailInfoByMaxCount(String batchId,
			String processId, Date date);

	Page selectProcessHisDetailInfoByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean sortAsc);

	int selectProcessHisDetailInfoByCount(Map params);

	List<ProcessHisDetailInfo> selectProcessHisDetailInfoByBatchandDate(
			String batchId, Date date);

	/**
	 * Arguments run count, processId, date, whereas the lookups above key on batchId; pass the
	 * process id here.
	 */
	void updateProcesssumcount(int count, String processId, Date date);
}
