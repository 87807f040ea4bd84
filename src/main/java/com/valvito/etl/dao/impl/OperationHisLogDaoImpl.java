/*
 * Hibernate access for OperationHisLog records, using only the operations inherited from BaseDao.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.OperationHisLogDao;
import com.valvito.etl.model.OperationHisLog;
import com.valvito.rmplatform.dao.hibernate.BaseDao;

public class OperationHisLogDaoImpl extends BaseDao<OperationHisLog> implements OperationHisLogDao {

	
	
}
