package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.TaskProcessDao;
import com.valvito.etl.model.TaskProcess;
import com.valvito.rmplatform.dao.hibernate.BaseDao;

/**
 * 类描述：步骤流程实体的dao实现
 * 
 */
public class TaskProcessDaoImpl extends BaseDao<TaskProcess> implements TaskProcessDao {
}
