/*
 * Declares reads, writes and removals of ProcessHisDetailInfo records, keyed by batch id, process
 * id, data date or uuid, plus paging over a raw criteria Map.
 */
package com.valvito.etl.service;

import com.valvito.etl.model.ProcessHisDetailInfo;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 任务组运行记录Service接口
 *
 */
public interface ProcessHisDetaiInfoService {
	
	List<ProcessHisDetailInfo> findProcessHisDetailInfoAll();
	
	List<ProcessHisDetailInfo> findProcessHisDetailInfoByBatchId(String batchId);
	
	// by batchid processid
	List<ProcessHisDetailInfo> findProcessHisDetailInfoByBatchIdAndProcessId(
			String batchId, String processId);
	
	void saveProcessHisDetailInfo(ProcessHisDetailInfo processHisDetailInfo);
	
	/**
	 * Removes by uuid rather than by batch or process id.
	 */
	void deleProcessHisDetailInfoByUUID(String uuId);
	
	// by batchId
	void deleProcessHisDetailInfoByBatchId(String batchId);
	
	// by batchId processId
	void deleProcessHisDetailInfoByBatchIdAndProcessId(String batchId, 	String processId);
	
	/**
	 * Takes a batch id, a process id and a data date together and yields one record, not a list.
	 */
	ProcessHisDetailInfo findProcessHisDetailInfoByMaxCount(String batchId,	
			String processId, Date dataDate);
	
	/**
	 * Criteria come as an untyped Map and the result is a raw Page, so rows reach callers as plain
	 * objects.
	 */
	Page findProcessHisDetailInfoByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean isAscending);

	/**
	 * 根据作业ID及数据日期查询任务组执行记录
	 * @param batchId
	 * @param dataDate
	 * @return List<ProcessHisDetailInfo>
	 */
	List<ProcessHisDetailInfo> findProcessHisDetailInfoByBatchIdandDate(String batchId, Date dataDate);

	/**
	 * 根据作业ID更新任务组总次数
	 * @param sumCount
	 * @param jobId
	 * @param dataDate
	 */
	void updateProcessSumcount(int sumCount, String jobId, Date dataDate);
}
