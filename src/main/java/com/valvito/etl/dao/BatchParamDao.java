/*
 * Declares data access for BatchParam rows: lookups by paramId with batchId, by batchId alone or
 * by uuid, a paged search, bulk deletion and one upsert method.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.BatchParam;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface BatchParamDao {

	BatchParam selectBatchParamByParamId(String paramId, String batchId);

	Page<BatchParam> selectBatchParamerByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);

	void deleteBatchParamByIds(String[] ids);

	void insertOrUpDate(BatchParam batchParam);

	List<BatchParam> selectBatchParamByBatchId(String batchId);

	BatchParam selectBatchParamByUUID(String uuid);

	void deleteBatchParamByBatchId(String batchId);

	/**
	 * Takes paramId then batchId, the same two Strings as selectBatchParamByParamId.
	 */
	BatchParam selectBatchParamByParamIdandBatchId(String paramId, String batchId);

	List selectAllBatchParam();

}
