package com.valvito.etl.service;

import com.valvito.etl.model.SchedulerParam;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

/**
 * 调度参数Service接口
 */
public interface SchedulerParamService {
	/**
	 * 根据查询条件获取分页列表
	 * @param params
	 * @param pageNo
	 * @param pageSize
	 * @param sortField
	 * @param isAscending
	 * @return Page<SchedulerParam>
	 */
	Page<SchedulerParam> findSchedulerParamerByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean isAscending);

	/**
	 * 根据主键查找作业预测值表
	 * @param uuid
	 * @return schedulerParam
	 */
	public SchedulerParam findSchedulerParamUuId(String uuid);

	/**
	 * 根据主键批量删除调度参数
	 * @param ids
	 */
	void removeSchedulerParamByIds(String[] ids);

	/**
	 * 更新或创建作业预测值信息
	 * @param schedulerParam
	 */
	void saveSchedulerParam(SchedulerParam schedulerParam);


	/**
	 * 根据调度参数ID、作业ID查找作业预测值
	 * @param paramId
	 * @param jobId
	 * @return SchedulerParam
	 */
	SchedulerParam findSchedulerParamByParamId(String paramId, String jobId);
	
	/**
	 * 根据调度参数ID、作业ID查找作业预测值
	 * @param paramId
	 * @param jobId
	 * @return SchedulerParam
	 */
	SchedulerParam findSchedulerParamByParamIdandJobId(String paramId, String jobId);
	
	/**
	 * 根据作业ID查找作业预测值
	 * @param jobId
	 * @return List<SchedulerParam>
	 */
	List<SchedulerParam> findSchedulerParamByJobId(String jobId);
	
	/**
	 * 根据预测类型、作业ID查找作业预测值
	 * @param jobId
	 * @param forecastType
	 * @return List<SchedulerParam>
	 */
	public List<SchedulerParam> findSchedulerParamByJobIdandForecastType(String jobId, String forecastType);
	
	
	/**
	 * 保存作业预测值
	 * @param paramId
	 * @param jobId
	 * @param errorMessage
	 */
	public void saveSchedulerParamError(String paramId, String jobId, String errorMessage);
}
