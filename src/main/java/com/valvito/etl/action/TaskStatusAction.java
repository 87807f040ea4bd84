/*
 * Backs the task-status screens: a paged JSON grid of statuses, a form loaded by uuid, saving an
 * edited status, and recovering a task by marking it finished or stopped. Save clears the error
 * text and timings unless the run flag is the error flag. Recovery clears the error text, and also
 * the timings when it marks the task stopped. Both write "1" or "0" as the whole response and add
 * an audit record after a successful service call.
 */
package com.valvito.etl.action;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.etl.util.IpUtil;
import com.valvito.rmplatform.components.log.LogUtil;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.entity.BeanUtil;
import com.valvito.rmplatform.exception.ServiceException;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class TaskStatusAction extends BaseAction{
	private static final long serialVersionUID = 5011031628225017198L;
	private TaskStatusService taskStatusService = (TaskStatusService)getBean("taskStatusService");
	private static Logger logger = Logger.getLogger(TaskStatusAction.class);

	public String findAllTaskStatus(){
		HttpServletRequest request = super.getHttpRequest();
		Map<String, String> params = super.getRequestParams();
		int pageSize = Integer.parseInt(request.getParameter("rows"));
		int pageNo = Integer.parseInt(request.getParameter("page"));
		// Unlike the relation grid, no sort is passed, and JSONArray.fromObject serialises each
		// TaskStatus whole.
		Page page = taskStatusService.findTaskStatusByPage(params,pageNo,pageSize,null,null);
		JSONObject resultObj = new JSONObject();
		List<TaskStatus> taskStatusList = page.getData();
		resultObj.put("rows", JSONArray.fromObject(taskStatusList));
		resultObj.put("total", page.getTotalCount());	
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(resultObj);
			pw.flush();
			pw.close();

		} catch (IOException e) {
			logger
					.error(e.getMessage());
		}	
		
		return null;	
	}
	
	public String toForm(){
		String uuid = this.getHttpRequest().getParameter("uuid");
		// Without a uuid no taskStatus attribute is set; with one, the stored status is put on the
		// request for the toform view.
		if(uuid!=null){
			TaskStatus taskStatus = taskStatusService.findTaskStatusById(uuid);
			super.getHttpRequest().setAttribute("taskStatus", taskStatus);
		}
		return "toform";
	}
	
	
	
	/**
	 *@Description:修改任务执行状态
	 *@return
	 */
	public String save(){
		TaskStatus taskStatus = (TaskStatus)BeanUtil.getObject(super.getHttpRequest(), TaskStatus.class);
		String runflg = taskStatus.getRunFlag();
		// Any flag other than the error flag drops the error message and timings, so only a status
		// flagged as an error keeps its recorded times and message.
		if(!runflg.equals(ETLContext.RUNFLG_ERROR)){
			taskStatus.setErrorMessage("");
			taskStatus.setStartTime(null);
			taskStatus.setEndTime(null);
			taskStatus.setRunTime(null);
		}
		// A failed save is logged and replied as "0"; a saved one as "1".
		String reply = "1";
		try{
			taskStatusService.saverTaskStatus(taskStatus);
			LogUtil.logAudit("1", ETLContext.OPER_TYPE_TASK, "任务状态保存", taskStatus, null, taskStatus.getUuid(),new String[]{IpUtil.getIpAddr(ServletActionContext.getRequest())});
		}catch(ServiceException e){
			logger.error(e.getMessage());
			reply = "0";
		}
		if(taskStatus!=null){
			// The batch and process ids are set on the request whether or not the save succeeded.
			super.getHttpRequest().setAttribute("batchId", taskStatus.getBatchId());
			super.getHttpRequest().setAttribute("processId", taskStatus.getProcessId());
		}
		
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(reply);
			pw.flush();
			pw.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.debug(e.getMessage());
		}		
		return null;
	}
	/**
	 * 任务恢复
	 * @return
	 */
	public String recoverStatus(){
		String taskId  = this.getHttpRequest().getParameter("taskId");
		String processId = this.getHttpRequest().getParameter("processId");
		String jobId = this.getHttpRequest().getParameter("jobId");
		String status = this.getHttpRequest().getParameter("status");
		// jobId is used as the batch id in the lookup.
		TaskStatus taskStatus=taskStatusService.findTaskStatusByProcessIdAndBatchIdAndTaskId(processId, jobId, taskId);	
		// Status "1" marks the task finished and keeps its start, end and run times; any other
		// value marks it stopped and clears them.
		if (status.equals("1")){
			taskStatus.setRunFlag(ETLContext.RUNFLG_FIN);
			taskStatus.setErrorMessage("");			
		}else{
			taskStatus.setRunFlag(ETLContext.RUNFLG_STOP);
			taskStatus.setErrorMessage("");
			taskStatus.setStartTime(null);
			taskStatus.setEndTime(null);
			taskStatus.setRunTime(null);
		}
		String reply = "1";
		try{
			// Unlike save, this writes the found record back through modifyTaskStatus.
			taskStatusService.modifyTaskStatus(taskStatus);
			LogUtil.logAudit("1", ETLContext.OPER_TYPE_TASK, "任务状态保存", taskStatus, null, taskStatus.getUuid(),new String[]{IpUtil.getIpAddr(ServletActionContext.getRequest())});
		}catch(ServiceException e){
			logger.error(e.getMessage());
			reply = "0";
		}
		
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(reply);
			pw.flush();
			pw.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.debug(e.getMessage());
		}		
		return null;
	}

}
