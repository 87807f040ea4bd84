/*
 * Implements the batch history detail service as a thin layer over a BatchHisDetailInfoDao that is
 * injected through the setter. Most methods pass their arguments straight to the DAO and return
 * its result unchanged. The batch-id lookup, the delete and the save first screen out null or
 * empty input and return without calling the DAO.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.BatchHisDetailInfoDao;
import com.valvito.etl.model.BatchHisDetailInfo;
import com.valvito.etl.service.BatchHisDetailInfoService;
import com.valvito.rmplatform.dao.support.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class BatchHisDetailInfoServiceImpl implements BatchHisDetailInfoService{

	/**
	 * Set by setBatchHisDetailInfoDao; every method dereferences it, so a call made before
	 * injection throws NullPointerException.
	 */
	private BatchHisDetailInfoDao batchHisDetailInfoDao;
	
	public BatchHisDetailInfoDao getBatchHisDetailInfoDao() {
		return batchHisDetailInfoDao;
	}
	
	@Override
	public Page findBatchHisDetailInfoByPage(Map params,
			int pageNo, int pageSize, String orderBy, Boolean isAsc) {
		Page page =batchHisDetailInfoDao.selectBatchHisDetailInfoByPage(params, pageNo, pageSize, orderBy, isAsc);
		return page;
	}
	
	public void setBatchHisDetailInfoDao(BatchHisDetailInfoDao batchHisDetailInfoDao) {
		this.batchHisDetailInfoDao = batchHisDetailInfoDao;
	}
	@Override
	public List<BatchHisDetailInfo> findBatchHisDetailInfoAll() {
		List<BatchHisDetailInfo> infos =batchHisDetailInfoDao.selectBatchHisDetailInfoAll();
		return infos;
	}
   
	@Override
	public List<BatchHisDetailInfo> findBatchHisDetailInfoByBatchId(String jobId) {
		
		// A null or empty job id returns null rather than an empty list, so callers must check for
		// null before iterating the result.
		if(jobId ==null || "".equals(jobId)){
			return null;
		}
		List<BatchHisDetailInfo> infos  =batchHisDetailInfoDao.selectBatchHisDetailInfoByBatchId(jobId);
		return infos;
	}

	@Override
	public BatchHisDetailInfo findBatchHisDetailInfoByMaxCount(String jobId,
			Date asofdate) {
		BatchHisDetailInfo info =batchHisDetailInfoDao.selectBatchHisDetailInfoByMaxCount(jobId, asofdate);
		return info;
	}

	@Override
	public List<BatchHisDetailInfo> findBatchHisDetailInfoByBatchandDate(
			String jobId, Date asofdate) {
		List<BatchHisDetailInfo> list =batchHisDetailInfoDao.selectBatchHisDetailInfoByBatchandDate(jobId, asofdate);
		return list;
	}
	
	@Override
	public void updateBatchSumcount(int sumCount, String jobId, Date dataDate) {
		batchHisDetailInfoDao.updateBatchsumcount(sumCount, jobId, dataDate);
	}
	@Override
	public void deleBatchHisDetailInfoByBatchId(String jobId) {
		
		// A null or empty job id returns without touching the DAO, so no delete is issued for a
		// missing id.
		if(jobId ==null || "".equals(jobId)){
			return ;
		}
		batchHisDetailInfoDao.deleBatchHisDetailInfoByBatchId(jobId);
	}
	@Override
	public void saveBatchHisDetailInfo(BatchHisDetailInfo info) {
		
		// A null record is ignored silently, with no error raised.
		if(info ==null){
			return ;
		}
		
		batchHisDetailInfoDao.insertOrUpdate(info);
		
	}
	
	
	
	

}
