/*
 * Declares read-only access to ParameterCommon records: all of them, or one by paramId.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.ParameterCommon;

import java.util.List;

public interface ParameterCommonDao {
	
	public List<ParameterCommon> selectAllParameter();

	public ParameterCommon selectParameterByParamId(String paramId);
}
