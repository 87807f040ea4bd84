/*
 * Holds an injected operation history log DAO behind its service interface, with only a getter and
 * setter for that DAO.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.OperationHisLogDao;
import com.valvito.etl.service.OperationHisLogService;

public class OperationHisLogServiceImpl implements OperationHisLogService {
	private OperationHisLogDao operationHisLogDao;

	public OperationHisLogDao getOperationHisLogDao() {
		return operationHisLogDao;
	}

	public void setOperationHisLogDao(OperationHisLogDao operationHisLogDao) {
		this.operationHisLogDao = operationHisLogDao;
	}

}
