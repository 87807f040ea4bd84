package com.valvito.etl.dao;

import com.valvito.etl.model.BatchHisDetailInfo;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface BatchHisDetailInfoDao {
	List<BatchHisDetailInfo> selectBatchHisDetailInfoAll();
	
	List<BatchHisDetailInfo> selectBatchHisDetailInfoByBatchId(String batchId);

	/**
	 * Keyed by a taskId and a date, unlike the batchId-keyed lookups beside it.
	 */
	BatchHisDetailInfo selectBatchHisDetailInfoByMaxCount(String taskId, Date date);
	
	void deleBatchHisDetailInfoByBatchId(String batchId);
	
	void insertOrUpdate(BatchHisDetailInfo batchHisDetailInfo);

	Page selectBatchHisDetailInfoByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean sortAsc);

	int selectBatchHisDetailInfoByCount(Map params);

	List<BatchHisDetailInfo> selectBatchHisDetailInfoByBatchandDate(
			String batchId, Date date);

	/**
	 * Arguments run count, batchId, date; count is a primitive int, so a null count cannot be
	 * passed.
	 */
	void updateBatchsumcount(int count, String batchId, Date date);
}
