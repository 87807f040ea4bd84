/*
 * Manages scheduler parameters by forwarding each call to SchedulerParamDao. It covers paging,
 * lookup by uuid or by parameter id and job id, listing by job, with or without a forecast type,
 * saving, bulk deletion, and storing an error text for a parameter of a job.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.SchedulerParamDao;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.etl.service.SchedulerParamService;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public class SchedulerParamServiceImpl implements SchedulerParamService{

	private SchedulerParamDao schedulerParamDao;

	public SchedulerParamDao getSchedulerParamDao() {
		return schedulerParamDao;
	}

	public void setSchedulerParamDao(SchedulerParamDao schedulerParamDao) {
		this.schedulerParamDao = schedulerParamDao;
	}
	
	@Override
	public Page<SchedulerParam> findSchedulerParamerByPage(Map params, int pageNo, int pageSize,
			String orderBy, Boolean isAsc) {
		Page<SchedulerParam> page = schedulerParamDao.selectSchedulerParamerByPage(params, pageNo, pageSize,
				orderBy, isAsc);
		return page;
	}
	

	public SchedulerParam findSchedulerParamUuId(String uuid) {
		SchedulerParam schedulerParam = schedulerParamDao.selectSchedulerParamerByUUID(uuid);
		return schedulerParam;
	}
	
	//批量删除
	public void removeSchedulerParamByIds(String[] ids){
		// A null or empty id array returns without calling the DAO.
		if(ids == null || ids.length == 0)
			return ;
		schedulerParamDao.deleteSchedulerParamByIds(ids);
	}

	@Override
	public void saveSchedulerParam(SchedulerParam param) {
		schedulerParamDao.insertOrUpdateSchedulerParam(param);
	}

	@Override
	public SchedulerParam findSchedulerParamByParamId(String paramId,String jobId) {
		// Uses a different DAO method from findSchedulerParamByParamIdandJobId, although both take
		// the parameter id and the job id.
		SchedulerParam param = schedulerParamDao.selectSchedulerParamByParamId(paramId,jobId);
		return param;
	}

	@Override
	public SchedulerParam findSchedulerParamByParamIdandJobId(String paramId,String jobId) {
		SchedulerParam param = schedulerParamDao.selectSchedulerParamByParamIdAndJobId(paramId, jobId);
		return param;
	}

	@Override
	public List<SchedulerParam> findSchedulerParamByJobId(String jobId) {
		List<SchedulerParam> list = schedulerParamDao.selectSchedulerParamByJobId(jobId);
		return list;
	}

	@Override
	public List<SchedulerParam> findSchedulerParamByJobIdandForecastType(String jobId, String forecastType) {
		// Filters the job's parameters by forecast type through the DAO's
		// selectPreParamByJobIdAndForecastType.
		List<SchedulerParam> list = schedulerParamDao.selectPreParamByJobIdAndForecastType(jobId, forecastType);
		return list;
	}

	@Override
	public void saveSchedulerParamError(String paramId, String jobId,String errorInfo) {
		// Updates only the error text of the parameter identified by paramId and jobId.
		schedulerParamDao.updateSchedulerParamError(paramId, jobId, errorInfo);
	}
}
