/*
 * Hibernate access for ProcessBatch records through BaseDao's inherited operations alone.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.ProcessBatchDao;
import com.valvito.etl.model.ProcessBatch;
import com.valvito.rmplatform.dao.hibernate.BaseDao;

public class ProcessBatchDaoImpl extends BaseDao<ProcessBatch> implements
		ProcessBatchDao {

}
