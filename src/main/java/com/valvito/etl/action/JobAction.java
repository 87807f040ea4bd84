/*
 * Serves a jobs admin page. It covers paged listing of job status records, creating or updating
 * one record, bulk delete, a job-id existence check, generating jobs for a batch, and looking up
 * one job. Each handler reads its input from request parameters and delegates to a service. It
 * writes its reply (JSON, or a bare number or id) straight to the response writer and returns
 * null, so Struts renders no view. The only exception is toStatusConfig. The three services are
 * fetched by bean name in the constructor.
 */
package com.valvito.etl.action;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.util.IpUtil;
import com.valvito.rmplatform.components.log.LogUtil;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.entity.BeanUtil;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class JobAction extends BaseAction {

	private static final long serialVersionUID = -3439589077804916264L;
	private BatchService batchService;
	private ProcessStatusService processStatusService;
	private static Logger logger = Logger.getLogger(JobAction.class);
	private BatchStatusService batchStatusService;
	/**
	 * Static, so it is shared by every JobAction instance. It serializes the max-jobId lookup and
	 * the save, so two concurrent new records cannot both read the same max id before either is
	 * stored.
	 */
	private static Object saveLock =  new Object();

	//获取批次列表
	public String findAllBatchStatus() {

		HttpServletRequest request = super.getHttpRequest();
		// rows and page are required; a missing or non-numeric value throws NumberFormatException
		// before any output is written.
		int pageSize = Integer.parseInt(request.getParameter("rows"));
		int pageNo = Integer.parseInt(request.getParameter("page"));
		String order = request.getParameter("order");
		String orderBy = request.getParameter("sort");
		// Stays null when no order parameter is sent, so the service receives no direction at all
		// rather than a default.
		Boolean isAsc = null;
		if (order != null)
			isAsc = order.equalsIgnoreCase("asc");

		Map params = super.getRequestParams();
		Page page=batchStatusService.findBatchStatusByPage(params, pageNo, pageSize, orderBy,isAsc);
		JSONObject resultObj = new JSONObject();
		List<BatchStatus> batchStatusList = page.getData();
		resultObj.put("rows", JSONArray.fromObject(batchStatusList));
		resultObj.put("total", page.getTotalCount());
		
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(resultObj);
			pw.flush();
			pw.close();

		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
	
	public String save() {

		BatchStatus batchStatus = (BatchStatus) BeanUtil.getObject(
				this.getHttpRequest(), BatchStatus.class);
		String uuid=super.getHttpRequest().getParameter("uuid");
		String batchId=super.getHttpRequest().getParameter("batchId");
		String dataDate=super.getHttpRequest().getParameter("dataDate");
		String runFlag=super.getHttpRequest().getParameter("runFlag");
		String jobId=super.getHttpRequest().getParameter("jobId");
    	String endDate= super.getHttpRequest().getParameter("endDate");
    	String jobName=super.getHttpRequest().getParameter("jobName");

		// Both dates must be yyyy-MM-dd. A parse failure, or a batchId with no Batch (a null batch
		// below), is caught by the generic catch, and nothing is written back.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		Date parsedDataDate = null;
		Date parsedEndDate=null;
        Date createTime = new Date();  
        Batch batch=this.batchService.findBatchByBatchId(batchId);
		try {

			parsedDataDate = sdf.parse(dataDate);
			parsedEndDate=sdf.parse(endDate);

			batchStatus.setUuid(uuid);
			batchStatus.setBatchId(batchId);
			batchStatus.setDataDate(parsedDataDate);
			batchStatus.setRunFlag(runFlag);
			batchStatus.setJobName(jobName);
			batchStatus.setEndDate(batch.getEndDate());
			batchStatus.setCreateTime(createTime);
			batchStatus.setJobId(jobId);
			// This replaces the end date copied from the batch just above, so the stored end date
			// is the one from the request.
			batchStatus.setEndDate(parsedEndDate);

			 PrintWriter pw = super.getHttpResponse().getWriter();
		     synchronized(saveLock){
				String max_jobId = batchStatus.getJobId();
			    // An empty uuid means a new record. Its jobId is replaced by the value
			    // findMaxJobIdByBatch returns for this request's batchId, and that id is what gets
			    // printed back. For an update, the submitted jobId is kept and echoed.
			    if(StringUtils.isEmpty(uuid)){
			    	  // 查找jobId最大值
			    	  max_jobId = findMaxJobIdByBatch();
					  batchStatus.setJobId(max_jobId);
			  	}
				this.batchStatusService.saveBatchStatus(batchStatus);
				
				pw.print(max_jobId);
			 }
			pw.flush();
			pw.close();

		} catch (Exception e) {
			e.printStackTrace();
			logger.debug(e.getMessage());
		}

		return null;
	}

	public String remove() {
		String uuids = this.getHttpRequest().getParameter("uuids");
		// uuids is a comma-separated list, e.g. "a,b" deletes a then b. Each delete is logged with
		// the caller's IP, and 1 is printed once all succeed.
		String uuidArray[] = uuids.split(",");

		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			for (int i = 0; i < uuidArray.length; i++) {
				this.batchStatusService.removeBatchStatusById(uuidArray[i]);
				LogUtil.logOperation("1", ETLContext.OPER_TYPE_BATCH, "删除作业，作业uuid:" + uuidArray[i], IpUtil
						.getIpAddr(ServletActionContext.getRequest()));
			}
			pw.print(1);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	public String checkunique(){
		String jobId=this.getHttpRequest().getParameter("jobId");
		BatchStatus batchStatus = this.batchStatusService.findBatchStatusByJobId(jobId);
		// Prints 1 if a record with this jobId already exists, otherwise 0.
		int flag=0;
		if(batchStatus!=null){
			flag=1;
		}
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(flag);
			pw.flush();
			pw.close();

		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
	
	/**
	 * 根据批次id生成作业
	 */
	public String makeJobByBatchId(){
		String batchId=this.getHttpRequest().getParameter("batchId");
		String count = this.getHttpRequest().getParameter("count");
		int size;
		// A missing or empty count defaults to generating one job; otherwise it must parse as an
		// int.
		if(count==null || "".equals(count)){
			size = 1;
		} else {
			size = Integer.parseInt(count);
		}
		try {
			PrintWriter pw =super.getHttpResponse().getWriter();
			this.batchStatusService.makeJobByBatchId(batchId,size);
			pw.print(1);
			pw.flush();
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据批次id查找最大实例Id
	 */
	public String findMaxJobIdByBatch(){
		HttpServletRequest request = super.getHttpRequest();
		String batchId=  request.getParameter("batchId");
		return this.batchStatusService.findMaxJobIdByBatch(batchId);
	}
	
	
	//获取作业列表
	public String findJobByBatch() {
		Map params = super.getRequestParams();
		HttpServletRequest request = super.getHttpRequest();
		int pageSize = Integer.parseInt(request.getParameter("rows"));
		int pageNo = Integer.parseInt(request.getParameter("page"));
		String order = request.getParameter("order");
		Boolean isAsc = null;
		if (order != null)
			isAsc = order.equalsIgnoreCase("asc");
		
		// Pages in memory. The full matching list is sorted by BatchStatus's natural order, and
		// that order is reversed when order is asc. Any sort parameter is ignored.
		List<BatchStatus> batchStatus = this.batchStatusService.findBatchStatusByMap(params);
		Collections.sort(batchStatus);
		if("asc".equalsIgnoreCase(order))
			Collections.reverse(batchStatus);
		// The window runs from min((page-1)*rows, size) to min(page*rows, size). For example, with
		// 15 items and rows=10, page 2 gives items 10 through 14, and page 3 gives an empty list
		// instead of an index error.
		List<BatchStatus> pageItems = batchStatus.subList(Math.min((pageNo-1)*pageSize, batchStatus.size()), (batchStatus.size()>=(pageNo-1)*pageSize+pageSize)?(pageNo-1)*pageSize+pageSize:batchStatus.size());
		Page<BatchStatus> status  = new Page<BatchStatus>(pageNo,pageSize,pageItems,batchStatus.size());
		JSONObject resultObj = new JSONObject();
		resultObj.put("rows", JSONArray.fromObject(status.getData()));
		resultObj.put("total", status.getTotalCount());
		
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(resultObj);
			pw.flush();
			pw.close();

		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
	

	//根据jobid获取作业配置信息
	public String findJobByJobId() {
		String jobId = this.getHttpRequest().getParameter("jobId");
		BatchStatus batchStatus = this.batchStatusService
				.findBatchStatusByJobId(jobId);

		// fromObject wraps the single bean as a one-element JSON array.
		JSONArray resultObj = JSONArray.fromObject(batchStatus);
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(resultObj);
			pw.flush();
			pw.close();

		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
	
	public JobAction() {
		batchService = (BatchService) getBean("batchService");
		processStatusService = (ProcessStatusService) getBean("processStatusService");
		batchStatusService=(BatchStatusService)getBean("batchStatusService");
	}
	
	
	public String toStatusConfig(){
		String jobId=this.getHttpRequest().getParameter("jobId");
		// Passes jobId to the view as a request attribute only when it is present, then returns
		// the toStatusConfig result name for navigation.
		if(jobId!=null){
			super.getHttpRequest().setAttribute("jobId", jobId);
		}
		return "toStatusConfig";
		
	}
}
