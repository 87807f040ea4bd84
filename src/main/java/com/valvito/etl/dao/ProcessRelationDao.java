package com.valvito.etl.dao;

import com.valvito.etl.model.ProcessRelation;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface ProcessRelationDao {
	
	/**
	 * Arguments are processId then batchId, as in getNextProcess; both are Strings, so a
	 * swap still compiles.
	 */
	List<String> findNextProcess(String processId, String batchId) ;
	
	List<String> findFirstProcess(String batchId);

	List<String> findPreProcess(String processId, String batchId);
	
	Page selectProcessRelationByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc); 
	
	ProcessRelation selectProcessRelationById(String uuid);
	
	ProcessRelation insertOrUpdateProcessRelation(ProcessRelation processRelation);
	
	void deleteProcessRelationById(String id);

	List<String> findProcessByPreprocess(String preProcess, String batchId);

	/**
	 * Takes processId then batchId, as findNextProcess does.
	 */
	List<String> getNextProcess(String processId, String batchId);

	List<String> selectProcessIdByBatchId(String batchId);

	List<String> selectProcessByProcessId(String processId);

	void deleteProcessRelationByBatchId(String batchId);

	void deleteProcessRelationByProcessId(String processId);

	List selectAllProcessRelation();

	/**
	 * Its single parameter is the batchId.
	 */
	List<String> selectAllProcessIdByBatchId(String batchId);
	
	/**
	 * Takes processId, preprocessId, batchId in that order.
	 */
	ProcessRelation findProcessByprocessIdandbatchId(String processId,String preprocessId,String batchId);
	
	List<ProcessRelation> getProcessRelationsByBatchId(String batchId);
	
	List<String> selectBatchIdByProcessId(String processId);
	
	List<String> selectProcessByBatchId(String batchId);
	
	List<String> getDistinctProcessRelationsByBatchId(String batchId);

}
