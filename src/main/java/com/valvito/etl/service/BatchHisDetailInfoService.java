package com.valvito.etl.service;

import com.valvito.etl.model.BatchHisDetailInfo;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 运行记录Service接口
 *
 */
public interface  BatchHisDetailInfoService {

	/**
	 * 根据查询条件获取分页列表
	 * @param params
	 * @param pageNo
	 * @param pageSize
	 * @param sortField
	 * @param isAscending
	 * @return Page
	 */
	Page findBatchHisDetailInfoByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean isAscending);
	
	/**
	 * 获取所有运行记录
	 * @return List<BatchHisDetailInfo>
	 */
	List<BatchHisDetailInfo> findBatchHisDetailInfoAll();

	/**
	 * 获取运行记录根据batchId
	 * @param batchId
	 * @return List<BatchHisDetailInfo>
	 */
	List<BatchHisDetailInfo> findBatchHisDetailInfoByBatchId(String batchId);

	/**
	 * 获取系统执行最终结果根据batchId ,dataDate,和xforecast='N';
	 * @param batchId
	 * @param dataDate
	 * @return BatchHisDetailInfo
	 */
	BatchHisDetailInfo findBatchHisDetailInfoByMaxCount(String batchId,  Date dataDate);

	/**
	 * 删除作业历史记录
	 * @param batchId
	 */
	void deleBatchHisDetailInfoByBatchId(String batchId);

	/**
	 * Stores one run record. The queries by batch and by date below return records of this type.
	 */
	void saveBatchHisDetailInfo(BatchHisDetailInfo batchHisDetailInfo);

	/**
	 * 根据作业及数据日期查询作业执行记录
	 * @param batchId
	 * @param dataDate
	 * @return List<BatchHisDetailInfo>
	 */
	List<BatchHisDetailInfo> findBatchHisDetailInfoByBatchandDate(String batchId, Date dataDate) ;

	/**
	 * 更新作业信息表运行总次数
	 * @param sumCount
	 * @param jobId
	 * @param dataDate
	 */
	void updateBatchSumcount(int sumCount, String jobId, Date dataDate);
	
}
