/*
 * Manages batch parameters and keeps the per-job scheduler parameter copies in step with them.
 * Saving a parameter that has a uuid rewrites the matching scheduler parameters; saving one
 * without a uuid creates a scheduler parameter for each job in the batch's status rows. In both
 * cases the batch parameter is written last. Removal clears the matching scheduler parameters for
 * each uuid before deleting the batch parameters in one call.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.BatchParamDao;
import com.valvito.etl.dao.BatchStatusDao;
import com.valvito.etl.dao.SchedulerParamDao;
import com.valvito.etl.model.BatchParam;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.etl.service.BatchParamService;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public class BatchParamServiceImpl implements BatchParamService{
	private BatchParamDao batchParamDao;
	private SchedulerParamDao schedulerParamDao;
	private BatchStatusDao batchStatusDao;
	

	public BatchParamDao getBatchParamDao() {
		return batchParamDao;
	}



	public void setBatchParamDao(BatchParamDao batchParamDao) {
		this.batchParamDao = batchParamDao;
	}



	@Override
	public BatchParam findBatchParamByParamId(String paramId,String batchId) {
		BatchParam param = batchParamDao.selectBatchParamByParamId(paramId,batchId);
		return param;
	}



	@Override
	public Page<BatchParam> findBatchParamerByPage(Map params,
			int pageNo, int pageSize, String orderBy, Boolean isAsc) {
		Page<BatchParam> page=batchParamDao.selectBatchParamerByPage(params, pageNo, pageSize, orderBy, isAsc);
		return page;
	}


	@Override
	public void removeBatchParamByIds(String[] uuids) {
		// A null or empty array returns before any DAO call.
		if(uuids==null || uuids.length==0){
			return;
		}
		for(int i=0;i<uuids.length;i++){
			// Each batch parameter is read before the batch delete, because its batch id and param
			// id are needed to find its scheduler parameters; once the rows are deleted they
			// cannot be looked up.
			BatchParam batchParam=batchParamDao.selectBatchParamByUUID(uuids[i]);
			schedulerParamDao.deleteByBatchIdAndParamId(batchParam.getBatchId(), batchParam.getParamId());
		}
		batchParamDao.deleteBatchParamByIds(uuids);
	}



	@Override
	public void saveBatchParam(BatchParam param) {
		// A non-empty uuid marks an existing parameter, so only scheduler parameters already
		// stored for its param id and batch id are updated; their batch id, job id and run state
		// stay as they were.
		if(param.getUuid()!=null && !"".equals(param.getUuid())){
			List<SchedulerParam> schedulerParams=schedulerParamDao.selectSchedulerParamByParamIdAndBatchId(param.getParamId(), param.getBatchId());
			for(SchedulerParam p:schedulerParams){
				
				p.setForecastType(param.getForecastType());
				p.setParamName(param.getParamName());
				p.setParamType(param.getParamType());
				p.setParamValue(param.getParamValue());
				p.setRemark(param.getRemark());
				p.setServerId(param.getServerId());
				schedulerParamDao.insertOrUpdateSchedulerParam(p);
			}
			
		}else{
			// A new parameter gets one scheduler parameter per batch status row, each carrying
			// that row's job id. For example, two status rows yield two copies, and no status rows
			// yield none.
			List<BatchStatus> batchStatuses=batchStatusDao.selectBatchStatusByBatchId(param.getBatchId());
			if(batchStatuses!=null && batchStatuses.size()>0){
				for(BatchStatus bs:batchStatuses){
					SchedulerParam schedulerParam=new SchedulerParam();
					schedulerParam.setBatchId(param.getBatchId());
					schedulerParam.setJobId(bs.getJobId());
					schedulerParam.setParamId(param.getParamId());
					schedulerParam.setForecastType(param.getForecastType());
					schedulerParam.setParamName(param.getParamName());
					schedulerParam.setParamType(param.getParamType());
					schedulerParam.setParamValue(param.getParamValue());
					schedulerParam.setRemark(param.getRemark());
					schedulerParam.setServerId(param.getServerId());
					// New copies start with run state "0".
					schedulerParam.setRunState("0");
					schedulerParamDao.insertOrUpdateSchedulerParam(schedulerParam);
				}
			}
			
		}
		
		
		// Runs in both branches, after the scheduler parameters have been written.
		batchParamDao.insertOrUpDate(param);
	}



	public SchedulerParamDao getSchedulerParamDao() {
		return schedulerParamDao;
	}



	public void setSchedulerParamDao(SchedulerParamDao schedulerParamDao) {
		this.schedulerParamDao = schedulerParamDao;
	}



	public BatchStatusDao getBatchStatusDao() {
		return batchStatusDao;
	}



	public void setBatchStatusDao(BatchStatusDao batchStatusDao) {
		this.batchStatusDao = batchStatusDao;
	}

	
}
