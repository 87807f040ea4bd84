/*
 * Declares data access for SchedulerParam rows, identified by uuid and looked up by a paramId
 * together with a jobId or a batchId. Besides paged search and an upsert, it offers deletions by
 * ids, job or batch and an update that records an error text for one paramId and jobId.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.SchedulerParam;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface SchedulerParamDao {

	Page<SchedulerParam> selectSchedulerParamerByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);

	SchedulerParam selectSchedulerParamerByUUID(String uuid);

	void deleteSchedulerParamByIds(String[] ids);

	void insertOrUpdateSchedulerParam(SchedulerParam schedulerParam);
	
	SchedulerParam selectSchedulerParamByParamId(String parameterid,String jobId);
	
	List<SchedulerParam> selectSchedulerParamByJobId(String jobId);

	SchedulerParam selectSchedulerParamByParamIdAndJobId(String paramId, String jobId);

	List<SchedulerParam> selectPreParamByJobIdAndForecastType(String nextjobId,
			String forecastType);

	List selectAllSchedulerParam();
	
	List<SchedulerParam> selectSchedulerParamByParamIdAndBatchId(String paramId, String batchId);

	List<SchedulerParam> selectSchedulerParamByBatchId(String batchId);

	void deleteByBatchIdAndParamId(String batchId, String paramId);
	
	/**
	 * Both selectSchedulerParamerByUUID and selectSchedulerParamByUUID take a single uuid and
	 * return one SchedulerParam.
	 */
	SchedulerParam selectSchedulerParamByUUID(String uuid);

	void deleteByJobId(String jobId);

	void deleteSchedulerParamByBatchId(String batchId);

	void updateSchedulerParamError(String paramId, String jobId, String error);

}
