/*
 * Reads common parameters through an injected DAO, either all of them or one by parameter id, and
 * derives an on/off answer from one parameter's value.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.ParameterCommonDao;
import com.valvito.etl.model.ParameterCommon;
import com.valvito.etl.service.ParameterCommonService;

import java.util.List;

public class ParameterCommonServiceImpl implements ParameterCommonService {
	private ParameterCommonDao parameterCommonDao;
	@Override
	public List<ParameterCommon> findAllParameter() {
		return parameterCommonDao.selectAllParameter();
	}

	@Override
	public ParameterCommon findParameterByParameterId(String parameterId) {
		return parameterCommonDao.selectParameterByParamId(parameterId);
	}

	public ParameterCommonDao getParameterCommonDao() {
		return parameterCommonDao;
	}

	public void setParameterCommonDao(ParameterCommonDao parameterCommonDao) {
		this.parameterCommonDao = parameterCommonDao;
	}
	@Override
	public boolean isOpen(String parameterId) {
		boolean open=false;
		ParameterCommon common=parameterCommonDao.selectParameterByParamId(parameterId);
		// Only the exact string "1" yields false; any other value, including null, "01" or "1 ",
		// yields true.
		if("1".equals(common.getParameterValue())){
			open=false;
		}else{
			open=true;
		}
		return open;
	}


}
