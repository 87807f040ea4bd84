package com.valvito.etl.service;

import com.valvito.etl.model.BatchParam;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Map;

/**
 * 作业参数Service接口
 */
public interface BatchParamService {
	
	/**
	 * 根据查询条件获取分页列表
	 * @param params Map
	 * @param pageNo int
	 * @param pageSize int
	 * @param sortField String
	 * @param isAscending Boolean
	 * @return Page<BatchParam>
	 */
	Page<BatchParam> findBatchParamerByPage(Map params, int pageNo, int pageSize, String sortField, Boolean isAscending);

	/**
	 * 批量删除作业参数
	 * @param ids
	 */
	void removeBatchParamByIds(String[] ids);

	/**
	 * 创建或更新作业参数
	 * @param batchParam
	 */
	void saveBatchParam(BatchParam batchParam);

	/**
	 * 根据作业参数ID、作业ID查找作业参数
	 * @param paramId
	 * @param batchId
	 * @return BatchParam
	 */
	BatchParam findBatchParamByParamId(String paramId, String batchId);
}
