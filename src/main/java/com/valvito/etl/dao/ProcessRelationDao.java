package com.valvito.etl.dao;

import com.valvito.etl.model.ProcessRelation;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface ProcessRelationDao {
	
	/**
	 * Arguments are batchId then taskId, the reverse of getNextProcess; both are Strings, so a
	 * swap still compiles.
	 */
	List<String> findNextProcess(String batchId, String taskId) ;
	
	List<String> findFirstProcess(String taskId);

	List<String> findPreProcess(String processId, String batchId);
	
	Page selectProcessRelationByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc); 
	
	ProcessRelation selectProcessRelationById(String processid);
	
	ProcessRelation insertOrUpdateProcessRelation(ProcessRelation processRelation);
	
	void deleteProcessRelationById(String id);

	List<String> findProcessByPreprocess(String preProcess, String batchId);

	/**
	 * Takes taskId then batchId, the reverse of findNextProcess.
	 */
	List<String> getNextProcess(String taskId, String batchId);

	List<String> selectProcessIdByBatchId(String batchId);

	List<String> selectProcessByProcessId(String processId);

	void deleteProcessRelationByBatchId(String batchId);

	void deleteProcessRelationByProcessId(String processId);

	List selectAllProcessRelation();

	/**
	 * Its single parameter is named processId.
	 */
	List<String> selectAllProcessIdByBatchId(String processId);
	
	/**
	 * Takes processId, batchId, taskId in that order.
	 */
	ProcessRelation findProcessByprocessIdandbatchId(String processId,String batchId,String taskId);
	
	List<ProcessRelation> getProcessRelationsByBatchId(String batchId);
	
	List<String> selectBatchIdByProcessId(String processId);
	
	List<String> selectProcessByBatchId(String batchId);
	
	List<String> getDistinctProcessRelationsByBatchId(String batchId);

}
