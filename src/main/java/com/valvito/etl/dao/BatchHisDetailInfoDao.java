package com.valvito.etl.dao;

import com.valvito.etl.model.BatchHisDetailInfo;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface BatchHisDetailInfoDao {
	List<BatchHisDetailInfo> selectBatchHisDetailInfoAll();
	
	List<BatchHisDetailInfo> selectBatchHisDetailInfoByBatchId(String jobId);

	/**
	 * Keyed by a jobId and a date, like the lookups beside it.
	 */
	BatchHisDetailInfo selectBatchHisDetailInfoByMaxCount(String jobId, Date date);
	
	void deleBatchHisDetailInfoByBatchId(String jobId);
	
	void insertOrUpdate(BatchHisDetailInfo batchHisDetailInfo);

	Page selectBatchHisDetailInfoByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean sortAsc);

	int selectBatchHisDetailInfoByCount(Map params);

	List<BatchHisDetailInfo> selectBatchHisDetailInfoByBatchandDate(
			String jobId, Date date);

	/**
	 * Arguments run sumCount, jobId, date; sumCount is a primitive int, so a null count cannot be
	 * passed.
	 */
	void updateBatchsumcount(int sumCount, String jobId, Date date);
}
