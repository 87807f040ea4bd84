/*
 * Struts action methods that manage links between a process and its previous process within a
 * batch. findAllProcessRelation pages the links and resolves both ids to process names for a JSON
 * grid. toForm puts the process list and any existing link into the request for the edit page.
 * save resolves the submitted ids, rejects duplicates and stores the link with its status data in
 * one service call, replying with a numeric code. remove collects the chosen links and their
 * status rows and deletes them together.
 */
package com.valvito.etl.action;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.ProcessRelation;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.util.IpUtil;
import com.valvito.rmplatform.components.log.LogUtil;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.entity.BeanUtil;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class ProcessRelationAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	private ProcessRelationService processRelationService = (ProcessRelationService) this
			.getBean("processRelationService");
	private ProcessService processService = (ProcessService) this.getBean("processService");
	private ProcessStatusService processStatusService = (ProcessStatusService) this.getBean("processStatusService");
	private TaskRelationService taskRelationService = (TaskRelationService) this.getBean("taskRelationService");
	private static Logger logger = Logger.getLogger(ProcessRelationAction.class);

	public String findAllProcessRelation() {
		HttpServletRequest request = super.getHttpRequest();
		int pageSize = Integer.parseInt(request.getParameter("rows"));
		int pageNo = Integer.parseInt(request.getParameter("page"));
		Map params = super.getRequestParams();
		String order = request.getParameter("order");
		String orderBy = request.getParameter("sort");
		Boolean isAsc = null;
		// Column names are mapped to stored fields only when an order is sent: processName sorts
		// by processId and preprocessName by previousProcessId. In that case a sort parameter must
		// also be present, since orderBy is dereferenced.
		if (order != null) {
			isAsc = order.equalsIgnoreCase("asc");
			if(orderBy.equals("processName")){
				orderBy = "processId";
			}else if(orderBy.equals("preprocessName")){
				orderBy = "previousProcessId";
			}
		}
		Page page = processRelationService.findProcessRelationByPage(params, pageNo, pageSize, orderBy, isAsc);
		JSONObject resultObj = new JSONObject();
		List<ProcessRelation> processRelationList = page.getData();
		JSONArray jsonArray= new JSONArray();
		for(ProcessRelation prelation:processRelationList){
			JSONObject jsonObj = new JSONObject();
			String processId = prelation.getProcessId();
			String preprocessId = prelation.getPreviousProcessId();
			String processName = "";
			String preprocessName = "";
			// Each row costs one or two lookups. The process must exist because its name is read
			// directly, while an empty previous id leaves preprocessName as "".
			com.valvito.etl.model.Process process = processService.findProcessByprocessId(processId);
			processName = process.getProcessName();
			if(preprocessId !=null&&!"".equals(preprocessId)){
				com.valvito.etl.model.Process preprocess = processService.findProcessByprocessId(preprocessId);
				preprocessName = preprocess.getProcessName();
			}
			jsonObj.put("uuid", prelation.getUuid());
			jsonObj.put("batchId", prelation.getBatchId());
			jsonObj.put("processId",processId);
			jsonObj.put("previousProcessId",preprocessId);
			jsonObj.put("processName",processName);
			jsonObj.put("preprocessName",preprocessName);
			jsonArray.add(jsonObj);
		}

		resultObj.put("rows", jsonArray);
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

	public String toForm() {
		String uuid = getHttpRequest().getParameter("uuid");
		String batchId = getHttpRequest().getParameter("batchId");
		List<com.valvito.etl.model.Process> processlist = processService.findAllProcess();
		super.getHttpRequest().setAttribute("processlist", processlist);
		super.getHttpRequest().setAttribute("batchId", batchId);
		// For an edit, batchId is overwritten with the stored link's own batch, replacing the
		// request value set just above.
		if (uuid != null) {
			ProcessRelation processRelation = processRelationService.findProcessRelationById(uuid);
			super.getHttpRequest().setAttribute("processRelation", processRelation);
			super.getHttpRequest().setAttribute("batchId", processRelation.getBatchId());	
			super.getHttpRequest().setAttribute("uuid", uuid);
		}
		return "toform";
	}

	public String save() {
		ProcessRelation processRelation = (ProcessRelation) BeanUtil.getObject(getHttpRequest(), ProcessRelation.class);
		// The values of the processName and preprocessName parameters are used as process ids from
		// here on.
		String preprocessId = super.getHttpRequest().getParameter("preprocessName");
		String processId = super.getHttpRequest().getParameter("processName");

		// With a bound processId, no process matching both the parameter value and that id makes
		// the parameter value the new processId. A match keeps the bound id, which then also
		// drives the duplicate check. With no bound id, the parameter is used. The previous
		// process follows the same rule below.
		if(processRelation.getProcessId()!=null&&!"".equals(processRelation.getProcessId())){
			com.valvito.etl.model.Process process = processService.findProcessByProcessNameAndProcessId(processId,processRelation.getProcessId());
			if(process==null){
				processRelation.setProcessId(processId);
			}else{
				processId = processRelation.getProcessId();
			}
		}else{
			processRelation.setProcessId(processId);
		}
		
		if(processRelation.getPreviousProcessId()!=null&&!"".equals(processRelation.getPreviousProcessId())){
			com.valvito.etl.model.Process previousProcess = processService.findProcessByProcessNameAndProcessId(preprocessId,processRelation.getPreviousProcessId());
			if(previousProcess==null){
				processRelation.setPreviousProcessId(preprocessId);
			}else{
				preprocessId = processRelation.getPreviousProcessId();
			}
		}else{
			processRelation.setPreviousProcessId(preprocessId);
		}
		
		// 验证唯一性
		ProcessRelation existingRelation = processRelationService.findProcessRelationByProcessIdAndPreProcessId(processId, preprocessId,
				processRelation.getBatchId());
		// An existing link with the same process, previous process and batch yields reply 2, and
		// nothing is saved.
		if (existingRelation != null) {
			try {
				PrintWriter pw = super.getHttpResponse().getWriter();
				pw.print(2);
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			List<String> taskRelations = null;
			// The task relations of the process are handed to the combined save together with the
			// link.
			taskRelations = taskRelationService.getTaskRelationsByProcessId(processId);
			try {
				processRelationService.saveProcessRelationAndStatus(processRelation,taskRelations);
				try {
					PrintWriter pw = super.getHttpResponse().getWriter();
					pw.print(1);
					pw.flush();
					pw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e2) {
				// A failed save also replies 2, so the client sees the same code as for a
				// duplicate.
				e2.printStackTrace();
				try {
					PrintWriter pw = super.getHttpResponse().getWriter();
					pw.print(2);
					pw.flush();
					pw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		
		}
		// The audit entry is written on every path, including duplicates and failures.
		LogUtil.logAudit("1", ETLContext.OPER_TYPE_PROCESS, "任务组关联保存", processRelation,null,processRelation.getPreviousProcessId(),new String[]{IpUtil.getIpAddr(ServletActionContext.getRequest())});
		super.getHttpRequest().setAttribute("batchId", processRelation.getBatchId());
		return null;
	}

	public String remove() {
		String uuids = super.getHttpRequest().getParameter("uuids");
		// uuids is comma-separated, for example "a,b" removes two links; a missing parameter
		// throws on split.
		String[] uuidArray = uuids.split(",");
		String batchId = null;
		String processId =null;
		List<ProcessRelation> relationList = new ArrayList<ProcessRelation>(); 
		List<ProcessStatus> statusList = new ArrayList<ProcessStatus>();
		
		for (int i = 0; i < uuidArray.length; i++) {
			ProcessRelation processRelation=null;
			List<ProcessStatus> processStatus = null;
			processRelation=processRelationService.findProcessRelationById(uuidArray[i]);
			relationList.add(processRelation);
			batchId = processRelation.getBatchId();
			processId = processRelation.getProcessId();
			// The status rows for each link's process and batch are gathered so that the links and
			// statuses are removed in a single service call.
			processStatus = processStatusService.findProcessStatusByprocessIdAndBatchId(processId, batchId);
			statusList.addAll(processStatus);
		}
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();	
			processRelationService.removeProcessRelationAndStatus(relationList,statusList);
			pw.print(1);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// split returns at least one element, so relationList holds at least one entry here, and
		// the first link's batch is exposed.
		super.getHttpRequest().setAttribute("batchId", relationList.get(0).getBatchId());
		return null;

	}

	

}
