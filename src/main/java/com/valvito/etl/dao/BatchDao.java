/*
 * Declares the data-access contract for Batch records: paged search, lookups by batch id, id or
 * uuid, an upsert returning a Batch, and deletion by one or many ids.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.Batch;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface BatchDao{
	
	Page selectBatchByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);
	
	Batch selectBatchByBatchId(String batchId);
	
	Batch insertOrUpdateBatch(Batch batch);
	
	void deleteBatchById(String id);
	
	void deleteBatchByIds(String[] ids);

	List<Batch> selectAllBatch();

	Batch selectBatchById(String id);

	Batch selectBatchByUuid(String uuid);

	List<Batch> selectTaskByTaskId();

	
}
