/*
 * Reads ParameterCommon records, either all of them through the base getAll or one by its
 * parameterId through HQL.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.ParameterCommonDao;
import com.valvito.etl.model.ParameterCommon;
import com.valvito.rmplatform.dao.hibernate.BaseDao;

import java.util.List;

import org.hibernate.Query;

public class ParameterCommonDaoImpl extends BaseDao<ParameterCommon> implements ParameterCommonDao {

	@Override
	public List<ParameterCommon> selectAllParameter() {
		return super.getAll();
	}

	@Override
	public ParameterCommon selectParameterByParamId(String parameterId) {
		ParameterCommon result = null;
		// Returns null when no record has the parameterId; uniqueResult throws if more than one
		// does.
		String hql ="from ParameterCommon b where b.parameterId = ? ";
		Query query =this.getSession().createQuery(hql);
		query.setParameter(0, parameterId);
		result = (ParameterCommon)query.uniqueResult();
		return result;
	}	

}
