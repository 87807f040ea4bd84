/*
 * Declares paging, lookup, saving and removal of Process records, plus initProcess, which takes a
 * whole Batch and may throw ServiceException.
 */
package com.valvito.etl.service;

import com.valvito.etl.model.Batch;
import com.valvito.etl.model.Process;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface ProcessService {
	Page findProcessByPage(Map params, int pageNo, int pageSize,
			String sortField, Boolean isAscending);
	
	List<Process> findAllProcess();

	Process findProcessById(String id);
	
	Process findProcessByprocessId(String processId);

	/**
	 * 创建、更新任务组
	 * @param process
	 * @return process
	 * @throws ServiceException
	 */
	Process saveProcess(Process process) throws ServiceException;

	/**
	 * 根据IDdelete任务组
	 * @param id
	 */
	void removeProcessById(String id);

	/**
	 * 根据id批量删除任务组
	 * @param ids
	 */
	void removeProcessByIds(String[] ids);

	/**
	 * Looks up several processes at once from a list of process ids.
	 */
	List<Process> getFindProcessByList(List<String> processIds);

	List<Process> findProcessByBatch(String batchId);

	/**
	 * saveProcess and initProcess are the only methods here that declare ServiceException.
	 */
	void initProcess(Batch batch) throws ServiceException;
	
	// 查询中间表中组对象信息
	List<Process> findProcessByprocessId();

	Process findProcessByprocessName(String processName);

	
	//根据processName和processid 查找任务组是否存在
	Process findProcessByProcessNameAndProcessId(String processName,String processId);
	
}
