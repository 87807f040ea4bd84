/*
 * Declares the relations between processes inside a batch. It covers lookups of first, previous,
 * next and top unfinished processes, paging, saving and removal of relations, and combined saves
 * or removals of relations together with task ids or process statuses. Most lookups take a batch
 * id and return process ids as strings.
 */
package com.valvito.etl.service;

import com.valvito.etl.model.ProcessRelation;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface ProcessRelationService {
	

	Page findProcessRelationByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean isAscending);
	
	// 根据任务组节点获取后续任务组
	List<String> getNextProcess(String id,String batchId);
	
	List<String> getFirstProcess(String batchId);
	
	List<String> getPreProcess(String nextProcessId,String batchId);
	
	// 根据前任务组节点
	List<String> getProcessByPreprocess(String preprocessId,	String batchId);
	
	ProcessRelation findProcessRelationById(String id);

	List<String> findAllProcessIdByBatchId(String id);

	/**
	 * Saving may throw ServiceException, which callers must handle.
	 */
	ProcessRelation saveProcessRelation(ProcessRelation processRelation)
			throws ServiceException;

	void removeProcessRelationById(String id);

	/**
	 * The relation and the ids of its process's tasks are passed together in one call.
	 */
	void saveProcessRelationAndStatus(
			ProcessRelation processRelation,
			List<String> taskIds);

	/**
	 * Removal takes a list of relations and a list of process statuses in one call.
	 */
	void removeProcessRelationAndStatus(
			List<ProcessRelation> optProcessRelationsList,
			List<ProcessStatus> optProcessStatusList);
	
	/**
	 * 查询作业下所有顶层(前无或前已完成)的任务组
	 * @param jobId
	 * @param batchId
	 * @return 返回作业下所有无前级或者前级已完成的任务组
	 * @throws Exception
	 */
	List<String> findTopUnfinishedProcess(String jobId ,String batchId) throws Exception;
	

	
	
	//根据processid batchid  PreProcessId获取对应的processRelation
	public ProcessRelation getProcessByprocessIdandbatchId(String processId,String preProcessId,String batchId);

	// 查询作业下所有任务组
	List<String> findAllProcessByBatchId(String batchId);

	//查询作业下所有任务组
	List<String>  getDistinctProcessRelationsByBatchId(String batchId);
	
	
	/**
	 * Takes the same three ids, in the same order, as getProcessByprocessIdandbatchId above.
	 */
	ProcessRelation findProcessRelationByProcessIdAndPreProcessId(
			String processId, String preProcessId, String batchId);
}
