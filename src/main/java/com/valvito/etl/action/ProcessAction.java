/*
 * Struts action methods that serve process records to the web UI. The list, paging, save, remove
 * and check endpoints write straight to the HTTP response and return null, so no result page is
 * rendered. toForm, toConfig and toStatusConfig instead set request attributes and return a result
 * name. Data comes from the processService and processStatusService beans, which are looked up
 * when the action is created. save, remove and checkunique answer with a bare integer code, and
 * findProcessByJob pages a job's status rows and joins each row to its process name.
 */
package com.valvito.etl.action;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.service.ProcessService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.util.IpUtil;
import com.valvito.rmplatform.components.log.LogUtil;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.entity.BeanUtil;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class ProcessAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Both services are fetched from the bean container at instance creation, so every method of
	 * one action instance uses the same service objects.
	 */
	private ProcessService processService = (ProcessService) this.getBean("processService");
	private ProcessStatusService processStatusService = (ProcessStatusService) this.getBean("processStatusService");
	private static Logger logger = Logger.getLogger(ProcessAction.class);
	
	/**
	 * Writes every process as one JSON array with no paging; the null return means the response
	 * has already been written.
	 */
	public String findProcessToList() {
		List<com.valvito.etl.model.Process> processList =processService.findAllProcess();
		JSONArray resultObj= JSONArray.fromObject(processList);
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			 pw.print(resultObj);
			 pw.flush();
			 pw.close();
		} catch (IOException e) {
			logger.debug(e.getMessage());
		}
		
		return null;
	}
	public String findAllProcess(){
		HttpServletRequest request = super.getHttpRequest();
		// rows and page are required: a missing or non-numeric value makes parseInt throw before
		// any query runs.
		int pageSize= Integer.parseInt(request.getParameter("rows"));
		int pageNo = Integer.parseInt(request.getParameter("page"));
		String order = request.getParameter("order");
		String orderBy = request.getParameter("sort");
		// isAsc stays null when no order parameter is sent, leaving the direction to the service.
		Boolean isAsc = null;
		if(order!=null){
			isAsc=order.equalsIgnoreCase("asc");
		}
		// The request parameter map from BaseAction is passed to the paged query along with the
		// paging and sort values.
		Map params = super.getRequestParams();
		 Page page =processService.findProcessByPage(params,pageNo,pageSize,orderBy,isAsc);
		 JSONObject resultObj= new JSONObject();
		 List<com.valvito.etl.model.Process> processList = page.getData();
		 // The reply has the shape {rows:[...], total:N}, where total is the full match count
		 // rather than the size of this page.
		 resultObj.put("rows", JSONArray.fromObject(processList));
		 resultObj.put("total", page.getTotalCount());
		 
		 try {
			PrintWriter pw =super.getHttpResponse().getWriter();
			 pw.print(resultObj);
			 pw.flush();
			 pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		
		return null;
	}
	public String toForm(){
		String uuid = getHttpRequest().getParameter("uuid");
		// Without a uuid the form opens empty for a new process; with one, the stored process is
		// preloaded as the "process" attribute.
		if(uuid!=null){
			com.valvito.etl.model.Process process = processService.findProcessById(uuid);
			super.getHttpRequest().setAttribute("process", process);
		}
		// An operation log entry with the client IP is written on every form open, new or edit.
		LogUtil.logOperation("1", ETLContext.OPER_TYPE_PROCESS_EDITOR, "编辑任务组列表", IpUtil.getIpAddr(ServletActionContext.getRequest()));
		return "toform";	
	}
	public String save(){
		// The bean is first bound from request parameters, then its key fields are set again
		// explicitly from the same parameters.
		com.valvito.etl.model.Process process = (com.valvito.etl.model.Process) BeanUtil.getObject(getHttpRequest(), com.valvito.etl.model.Process.class);
		String uuid = super.getHttpRequest().getParameter("uuid");
		String processId = super.getHttpRequest().getParameter("processId");
		String processName = super.getHttpRequest().getParameter("processName");
		String useText = super.getHttpRequest().getParameter("useText");
		String createTime = super.getHttpRequest().getParameter("createTime");
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Date parsedCreateTime = null;
		try {
			// parsedCreateTime stays null when createTime is absent or unparseable; a parse error
			// is only logged, so the save still goes ahead.
			if (createTime != "" && createTime != null){
				parsedCreateTime = sdf.parse(createTime);
				
			}
		} catch (ParseException e) {
			logger.error(e.getMessage());
		}
			try {
			
				process.setUuid(uuid);
				process.setProcessId(processId);
				process.setProcessName(processName);
				process.setUseText(useText);
				process.setCreateTime(parsedCreateTime);
				
			    PrintWriter pw = super.getHttpResponse().getWriter();
			   // Reply codes: 2 means no uuid and the processId already exists, so nothing is
			   // saved; 1 means a new process was saved; 3 means a process with a uuid was saved
			   // as an update.
			   if(uuid==null&&processService.findProcessByprocessId(processId)!=null){
				   pw.print(2);
			   }
			   
			   if(uuid==null&&processService.findProcessByprocessId(processId)==null){
				   processService.saveProcess(process);
				   pw.print(1);
			   }
		
				if (uuid != null) {
					processService.saveProcess(process);
					
					pw.print(3);
				}
				
				
			   pw.flush();
			   pw.close();
			
			
		} catch (Exception e) {
			// Any failure, including one from the service, is only logged, and the client gets no
			// code written after that point.
			e.printStackTrace();
			logger.debug(e.getMessage());
		}
		return null;
	}
	public String remove(){
		String uuid = super.getHttpRequest().getParameter("uuid");
		// The uuid must name an existing process, because the result is dereferenced without a
		// null check.
		com.valvito.etl.model.Process process = processService.findProcessById(uuid);
		Map<String, Object> map= new HashMap();
		map.put("processId", process.getProcessId());
		List<ProcessStatus> processStatus = processStatusService.getProcessStatusAllByParams(map);
		// A process that still has status rows is not deleted: the reply is 2, and the method
		// returns before the removal and the operation log.
		if(processStatus.size()>0){
			try {
			    PrintWriter pw = super.getHttpResponse().getWriter();
				pw.print(2);
				
				pw.flush();
				 pw.close();
				return null;	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
		    PrintWriter pw = super.getHttpResponse().getWriter();
			processService.removeProcessById(uuid);
		
			// 1 signals the removal; the operation log below is written only on this path.
			pw.print(1);
			
			pw.flush();
			 pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}



		LogUtil.logOperation("1", ETLContext.OPER_TYPE_PROCESS, "删除任务组，任务组uuid:" + uuid,IpUtil.getIpAddr(ServletActionContext.getRequest()));
		return null;
		
	}
	
	public String checkunique(){
		String processId = getHttpRequest().getParameter("processId");
		// Each process in the list is compared by processId, ignoring case, so "ABC" clashes with
		// "abc"; the reply is 1 on any clash and 0 otherwise.
		List<com.valvito.etl.model.Process> processes = processService.findProcessByprocessId();
		int flag=0;
		for (com.valvito.etl.model.Process process : processes) {
				if(process.getProcessId().equalsIgnoreCase(processId)){
					flag=1;
				}
		}
		
		try {
		    PrintWriter pw =super.getHttpResponse().getWriter();
			 pw.print(flag);
			 pw.flush();
			 pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		return null;
	}
	
	public String toConfig(){
		String processId = getHttpRequest().getParameter("processId");
		HttpServletRequest request = super.getHttpRequest();
		request.setAttribute("processId", processId);
			return "toconfig";	
	}
	
	public String toStatusConfig(){
		String jobId = getHttpRequest().getParameter("jobId");
		String processId = getHttpRequest().getParameter("processId");
		// Each attribute is set only when its parameter was sent.
		if(jobId!=null){
			super.getHttpRequest().setAttribute("jobId", jobId);
		}
		if(processId!=null){
			super.getHttpRequest().setAttribute("processId", processId);
		}

		
		return "toStatusConfig";	
	
	}
	
	public String findProcessByJob(){
		String jobId = getHttpRequest().getParameter("jobId");
		String batchId = getHttpRequest().getParameter("batchId");
		HttpServletRequest request = super.getHttpRequest();
		int pageSize= Integer.parseInt(request.getParameter("rows"));
		int pageNo = Integer.parseInt(request.getParameter("page"));
		String order = request.getParameter("order");
		String orderBy = request.getParameter("sort");
		Boolean isAsc = null;
		if(order!=null){
			isAsc=order.equalsIgnoreCase("asc");
		}
	    // The batch's processes supply names for the status rows below and act as their filter.
	    List<com.valvito.etl.model.Process> processList=processService.findProcessByBatch(batchId);
	    Page<ProcessStatus> status = null;
	    
	    // With no sort column, or with runFlag, sorting happens in memory. All of the job's status
	    // rows are put in natural order and then reversed when order is asc, so asc yields the
	    // reverse of that natural order.
	    if(orderBy==null||"".equals(orderBy)||orderBy.equals("runFlag")){
	    	List<ProcessStatus> data = processStatusService.findProcessStatusByJobId(jobId);
	    	Collections.sort(data);
			if("asc".equalsIgnoreCase(order)){
				 Collections.reverse(data);
			}
	    	// Example: pageNo 3, pageSize 10 and 25 rows give start 20, fromIndex 20 and toIndex
	    	// 25. pageNo 0 clamps to the start, and a page past the end yields an empty sublist.
	    	// The long arithmetic keeps the product from overflowing int.
	    	long start = ((long) pageNo - 1) * pageSize;
	    	int fromIndex = (int) Math.min(Math.max(start, 0L), (long) data.size());
	    	int toIndex = (int) Math.min(Math.max((long) fromIndex + pageSize, (long) fromIndex), (long) data.size());
	    	List<ProcessStatus> processStatus = data.subList(fromIndex, toIndex);
	    	status = new Page<ProcessStatus>(pageNo, pageSize,processStatus, data.size());
	    	
	    }else{ 
	    	// Any other sort column is paged and ordered by the service.
	    	status =  processStatusService.findProcessStatusPageByJobId(jobId,pageNo,pageSize,orderBy,isAsc);
	    }
	    
		 JSONObject resultObj= new JSONObject();		 
		 JSONArray array = new JSONArray();
		 // A status row is kept only when its processId matches a process of the batch, and it
		 // gains that process's processName. Unmatched rows are dropped, so rows can be fewer than
		 // pageSize while total still counts them.
		 Iterator iterator = JSONArray.fromObject(status.getData()).iterator();
		//加入过滤
		 while(iterator.hasNext()) {
			JSONObject jsonObject = (JSONObject) iterator.next();
			String processId = jsonObject.getString("processId");
			for(com.valvito.etl.model.Process process:processList){
				if(process.getProcessId().equals(processId)){
					jsonObject.element("processName", process.getProcessName());
					array.add(jsonObject);
					break;
				}
			}
		}
		 resultObj.put("rows", array);
		 resultObj.put("total", status.getTotalCount());
		 
		 try {
			PrintWriter pw =super.getHttpResponse().getWriter();
			 pw.print(resultObj);
			 pw.flush();
			 pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		
		return null;
	
	}
}
