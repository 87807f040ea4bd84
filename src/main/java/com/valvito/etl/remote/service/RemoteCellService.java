package com.valvito.etl.remote.service;

import java.util.Date;

import javax.jws.WebMethod;
import javax.jws.WebService;

/**
 * cell 远程调用
 *
 */
@WebService
public interface RemoteCellService {
	/**
	 * 作业调度, 启动作业
	 * @param dataDate
	 * @param endDate
	 * @param jobs: 逗号分隔的作业ID
	 * @param isParallel: 1:并行执行
	 * @return String
	 */
	@WebMethod
	String cellJobs(Date dataDate, Date endDate, String jobs, String isParallel);
}
