package com.valvito.etl.service;

import com.valvito.etl.model.Batch;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * 作业信息Service接口
 *
 */
public interface BatchService {
	/**
	 * 作业分页列表
	 * @param params
	 * @param pageNo
	 * @param pageSize
	 * @param sortField
	 * @param isAscending
	 * @return Page
	 */
	public Page findBatchByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean isAscending);
	/**
	 * 根据作业id获取作业对象
	 * @param id
	 * @return Batch
	 */
	public Batch findBatchByBatchId(String id);
	/**
	 * 作业保存
	 * @param batch
	 * @return Batch
	 */
	public Batch saveBatch(Batch batch) throws ServiceException;

	/**
	 * Removes one batch by id; the array form below takes several ids at once.
	 */
	public void removeBatchById(String id);

	public void removeBatchByIds(String[] ids);

	public List<Batch> findAllBatch();

	// 根据id查找batch信息
	public Batch findBatchById(String id);

	// 查询所有batch对象
	public List<Batch> findBatchByBatchId();

}
