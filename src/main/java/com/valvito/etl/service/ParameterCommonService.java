package com.valvito.etl.service;

import com.valvito.etl.model.ParameterCommon;

import java.util.List;

/**
 * 公共参数Service接口
 */
public interface ParameterCommonService {
	/**
	 * 获取所有公共参数
	 * @return List<ParameterCommon>
	 */
	List<ParameterCommon> findAllParameter();

	/**
	 * 根据参数ID获取公共参数
	 * @param jobParametertype
	 * @return ParameterCommon
	 */
	ParameterCommon findParameterByParameterId(String jobParametertype);

	/**
	 * 参数是否打开
	 * @param jobParametertype
	 * @return boolean
	 */
	public boolean isOpen(String jobParametertype);

}
