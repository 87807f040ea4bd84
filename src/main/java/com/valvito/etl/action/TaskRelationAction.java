/*
 * Serves the task-relation screens of an ETL process: it lists a process's stored predecessor
 * links as paged JSON, offers task and task-type lists for pickers, and checks, saves, updates and
 * deletes links. The grid endpoint reads paging and sort parameters, queries TaskRelationService
 * and adds task descriptions to each row from TaskService. checkPreTask holds the self-link and
 * existing-link tests; saveRealtionTask does none of its own. Most endpoints write their reply
 * straight to the response and return null, while toForm, to_Editor and goBack forward to named
 * results with request attributes set.
 */
package com.valvito.etl.action;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskType;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskService;
import com.valvito.etl.service.TaskTypeService;
import com.valvito.etl.util.IpUtil;
import com.valvito.rmplatform.components.log.LogUtil;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.entity.BeanUtil;
import com.valvito.rmplatform.exception.ServiceException;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class TaskRelationAction extends BaseAction{

	private static final long serialVersionUID = 5011031628225017198L;
	/**
	 * Service beans are looked up by name once per action instance, when the field initialisers
	 * run, and are shared by all its methods.
	 */
	private TaskRelationService taskRelationService = (TaskRelationService)getBean("taskRelationService");
	private TaskTypeService taskTypeService = (TaskTypeService)getBean("taskTypeService");
	private TaskService taskService = (TaskService)getBean("taskService");
	private static Logger logger = Logger.getLogger(TaskRelationAction.class);
	
	/**
	 *@Description:展示任务已选后置任务
	 *@return
	 */
	public String findAllTaskRelation() {
		HttpServletRequest request = super.getHttpRequest();
		Map<String,String> params=super.getRequestParams();
		// rows and page must be present integers; a missing or non-numeric value makes parseInt
		// throw before any query runs.
		int pageSize = Integer.parseInt(request.getParameter("rows"));
		int pageNo = Integer.parseInt(request.getParameter("page"));
		String order = request.getParameter("order");
		String orderBy = request.getParameter("sort");		
		// isAsc stays null when no order is sent, and is then passed on as null together with the
		// raw sort value.
		Boolean isAsc = null;
		 if(order!=null){
			 isAsc = order.equalsIgnoreCase("asc");
			 // The grid sorts by description columns, which are mapped to the id fields stored on
			 // TaskRelation; for example sort=pretaskDesc with order=desc queries by
			 // previousTaskId with isAsc false.
			 if(orderBy.equals("taskDesc")){
				 orderBy = "taskId";
			 }else if(orderBy.equals("pretaskDesc")){
				 orderBy = "previousTaskId";
			 }
		 }
		Page page = taskRelationService.findTaskRelationByPage(params,pageNo, pageSize,orderBy,isAsc);
		JSONObject resultObj = new JSONObject();
		List<TaskRelation> taskRelationList = page.getData();
		//根据taskId 查 taskDesc
		JSONArray jsonArray = new JSONArray();
		for(TaskRelation trelation : taskRelationList){
			JSONObject jsonObj = new JSONObject();
			String taskId = trelation.getTaskId();
			String pretaskId = trelation.getPreviousTaskId();
			String taskDesc = "";
			String pretaskDesc = "";
			// Each row costs one task lookup, plus one more when a previous task is set, so a page
			// of 20 rows can make up to 40 extra queries.
			Task task = taskService.findTaskByTaskId(taskId);
			taskDesc = task.getTaskDesc();
			// A relation with a null or empty previous task has no predecessor, and its
			// pretaskDesc stays the empty string.
			if(pretaskId!=null && !"".equals(pretaskId)){
				Task pretask = taskService.findTaskByTaskId(pretaskId); 
				pretaskDesc = pretask.getTaskDesc();
			}
			jsonObj.put("uuid",trelation.getUuid());
			jsonObj.put("processId",trelation.getProcessId());
			jsonObj.put("taskId",taskId);
			jsonObj.put("previoustaskId",pretaskId);
			jsonObj.put("taskDesc", taskDesc);
			jsonObj.put("pretaskDesc", pretaskDesc);
			jsonArray.add(jsonObj);
		}
		// rows and total form the grid reply, where total is the full match count from the page
		// and not the length of this page.
		resultObj.put("rows", jsonArray);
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
		// Returning null means Struts renders no result, because the JSON has already been written
		// to the response.
		return null;
	}
	
	/**
	 *@Description:模糊查询任务
	 */
	public void  findTaskByText() {
		// Uses the same service query as tasksClassification, with the request parameters as the
		// filter, but replies with only the name and id of each task.
		List<Task>  taskList = taskRelationService.findTasksClassification(super.getRequestParams());
		JSONObject row= new JSONObject ();
		JSONArray jsonArray = new JSONArray();
		for(Task task: taskList){
			row.put("taskName", task.getTaskName());
			row.put("taskId",task.getTaskId());
			jsonArray.add(row);
		}
		try {
			this.getHttpResponse().getWriter().print(jsonArray.toString());
		} catch (IOException e) {
			logger
					.error(e.getMessage());
		}
	}
	
	/**刷新获取所有任务类型*/
	public void findAllTaskType(){
		// Replies with a plain JSON array of id and name pairs, one for each task type.
		List<TaskType> taskTypes = taskTypeService.findAllTaskType();
		JSONObject row= new JSONObject ();
		JSONArray jsonArray = new JSONArray();
		for(TaskType taskType: taskTypes){
			row.put("taskTypeId", taskType.getTaskTypeId());
			row.put("taskTypeName",taskType.getTaskTypeName());
			jsonArray.add(row);
		}
		try {
			this.getHttpResponse().getWriter().print(jsonArray.toString());
		} catch (IOException e) {
			logger
					.error(e.getMessage());
		}
		
	}
	
	/**
	 *@Description:删除 任务关系表中所选的前置任务
	 *@return
	 */
	public String remove(){
		String uuids= super.getHttpRequest().getParameter("uuids");
		String processId=super.getHttpRequest().getParameter("processId");
		String taskId= super.getHttpRequest().getParameter("taskId");
		// The three parameters are parallel comma lists matched by position, and taskId and
		// processId need at least as many entries as uuids or the indexing throws. For uuids
		// "a,b", taskId "t1,t2" and processId "p1,p1", the list becomes "a,t1,p1" and "b,t2,p1".
		String[] uuid=uuids.split(",");
		String[] taskIds =taskId.split(",");
		String[] processIds=processId.split(",");
		List<String> list = new ArrayList<String>();
		for(int i=0;i<uuid.length;i++){
			list.add(uuid[i]+","+taskIds[i]+","+processIds[i]);
		}

		try {
			// Deletion and the operation log run inside the try, so any failure skips the "1"
			// reply and leaves the response body empty; the error is only printed and logged at
			// debug level.
			taskRelationService.removes(list);
			LogUtil.logOperation("1", ETLContext.OPER_TYPE_TASKRELATION, "删除任务关系，关系uuid:"+list, IpUtil.getIpAddr(ServletActionContext.getRequest()));
			// Only the first process id is kept as a request attribute.
			super.getHttpRequest().setAttribute("processId", processIds[0]);
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(1);
			pw.flush();
			pw.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.debug(e.getMessage());
		}		
		return null;
	}


	/**
	 *@Description:中间页显示 各任务类型下的任务
	 *@return
	 */
	public String tasksClassification() {
		JSONObject row= new JSONObject ();
		JSONArray jsonArray = new JSONArray();		
		// Besides being returned with id, name and type, the task list is stored in the session
		// under "tasklist".
		List<Task> tasklist=taskRelationService.findTasksClassification(super.getRequestParams());
		HttpSession session=super.getHttpSession();
		session.setAttribute("tasklist", tasklist);
		for(Task task:tasklist){
			row.put("taskId", task.getTaskId());
			row.put("taskName", task.getTaskName());
			row.put("taskType",task.getTaskType());
			jsonArray.add(row);
		}
		PrintWriter pw = null;
		try {
			pw = this.getHttpResponse().getWriter();
			pw.write(jsonArray.toString());
			pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;			
	}
	
	/**
	 *@Description:在前端弹框中保存关系
	 *@return
	 */
	public String saveRealtionTask() {
		String taskIdOptionValues=super.getHttpRequest().getParameter("taskIdOptionValues");
		String processId= super.getHttpRequest().getParameter("processId");
		String taskId= super.getHttpRequest().getParameter("taskNamedq");
		String  uuid = super.getHttpRequest().getParameter("uuid");
		// An empty uuid is stored as null on every relation built below.
		if(uuid.equals("")){
			uuid = null;
		}
		String[] previousTaskId=taskIdOptionValues.split(",");
		List<TaskRelation> relations=new ArrayList<TaskRelation>();
		// The HashSet drops repeated ids and does not keep the submitted order, so "t2,t3,t2"
		// gives two relations, for t2 and t3.
		Set<String> previousTaskIds =new HashSet<String>();
		for(String selectedId : previousTaskId){
			previousTaskIds.add(selectedId);
		}
		Iterator previousTaskIdI = previousTaskIds.iterator();
		while(previousTaskIdI.hasNext()){
			String pTask =(String)previousTaskIdI.next();
			TaskRelation taskRelation = new TaskRelation();
			// An empty entry becomes a null predecessor; because splitting "" gives one empty
			// element, an empty selection yields a single relation with no previous task. All
			// relations share the taskNamedq task, the processId and the uuid.
			taskRelation.setPreviousTaskId("".equals(pTask) ? null : pTask);
			taskRelation.setProcessId(processId);
			taskRelation.setUuid(uuid);
			taskRelation.setTaskId(taskId);
			relations.add(taskRelation);
		}
		
		try {
			// All relations go to the service in one call; the reply is "1" on success and "0"
			// when it throws ServiceException.
			taskRelationService.saveTaskRelationAndTaskStatus(relations);
			try {
				PrintWriter out = super.getHttpResponse().getWriter();
				out.print("1");
				out.flush();
				out.close();
			} catch (IOException e) {
				logger
						.error(e.getMessage());
			}

		} catch (ServiceException e) {
			e.printStackTrace();
			try {
				PrintWriter out = super.getHttpResponse().getWriter();
				out.print("0");
				out.flush();
				out.close();
			} catch (IOException e1) {
				logger
						.error(e1.getMessage());
			}

		}
		return null;
	}
	
	/**
	 *@Description:在右侧显示 已选的前置任务表
	 *@return
	 */
	public String toForm(){
		List<TaskType> taskTypes = taskTypeService.findAllTaskType();
		super.getHttpRequest().setAttribute("taskTypes", taskTypes);
		String processId=super.getHttpRequest().getParameter("processId");
		super.getHttpRequest().setAttribute("processId", processId);
		return "to_Form";
	}
	/**
	 *@Description:在右侧显示  已选前置任务信息
	 *@return
	 */
	public String to_Editor(){
		// The four relation fields pass unchanged from the request to the to_Editor view, together
		// with the full task-type list.
		String uuid = super.getHttpRequest().getParameter("uuid");
		String previousTaskId= super.getHttpRequest().getParameter("previousTaskId");
		String processId= super.getHttpRequest().getParameter("processId");
		String taskId= super.getHttpRequest().getParameter("taskId");
		
		List<TaskType> taskTypes = taskTypeService.findAllTaskType();

		super.getHttpRequest().setAttribute("processId", processId);
		super.getHttpRequest().setAttribute("previousTaskId", previousTaskId);
		super.getHttpRequest().setAttribute("taskId", taskId);
		super.getHttpRequest().setAttribute("uuid", uuid);
		super.getHttpRequest().setAttribute("taskTypes", taskTypes);

		return "to_Editor";
	}
	/**
	 *@Description:返回
	 *@return
	 */
	public String goBack(){
		String processId=super.getHttpRequest().getParameter("processId");
		super.getHttpRequest().setAttribute("processId", processId);
		return "to_list";
	}
	
	
	/**
	 *@Description:更新任务关系表
	 *@return
	 */
	public String updataRelation(){
		// The request is bound to a TaskRelation only so it can be recorded in the audit log; the
		// update itself uses just the id list and the uuid.
		TaskRelation taskRelation = (TaskRelation)BeanUtil.getObject(getHttpRequest(), TaskRelation.class);
		String taskIds = super.getHttpRequest().getParameter("taskNameOptionValues");
		String uuid  =  super.getHttpRequest().getParameter("uuid");
		
		String[] previousTaskIds = taskIds.split(",");
		// Each listed id gets its own modifyTaskRelation call with the same uuid and its own audit
		// entry, so "t2,t3" makes two updates and two audit records.
		for(int i=0;i<previousTaskIds.length;i++){
			taskRelationService.modifyTaskRelation(previousTaskIds[i],uuid);
			LogUtil.logAudit("1", "105", "任务关系更新", taskRelation, null, previousTaskIds[i],new String[]{IpUtil.getIpAddr(ServletActionContext.getRequest())});
		}
		
		// The reply is always "1" once the loop finishes; an exception in the loop leaves the
		// method before any reply is written.
		try {
			PrintWriter out = super.getHttpResponse().getWriter();
			out.print("1");
			out.flush();
			out.close();			
		} catch (IOException e) {
			logger
					.error(e.getMessage());
		}
		return null;
	}
	/**
	 *@Description:添加任务关系效验提单
	 *@return
	 */
	public String checkPreTask(){
		String taskIdOptionValues=super.getHttpRequest().getParameter("taskIdOptionValues");
		String processId= super.getHttpRequest().getParameter("processId");
		String taskId= super.getHttpRequest().getParameter("taskNamedq");
		// Replies "2" when the task appears among its own selected predecessors, "0" when
		// findTaskRelation returns a non-zero count for any selected id with this process and
		// task, and "1" when neither test fires. For task t1 with selection "t2,t1", the count
		// check for both ids runs first, so "0" comes before "2" if any count is non-zero.
		String[] previousTaskId=taskIdOptionValues.split(",");
		for(String testPreTask :previousTaskId){
			if(taskId.equals(testPreTask)){				
				try {
					PrintWriter out = super.getHttpResponse().getWriter();
					out.print("2");
					out.flush();
					out.close();			
					return null;
				} catch (IOException e) {
					logger
							.error(e.getMessage());
				}
			}else if(taskId!=testPreTask || testPreTask==null){
				// The inner loop checks every selected id, not only the current one, so the same
				// counts can be queried again for each outer entry.
				for(String selectedId : previousTaskId){
					int  taskRelationSize=taskRelationService.findTaskRelation(selectedId,processId, taskId) ;
					if(taskRelationSize !=0){
						try {
							PrintWriter out = super.getHttpResponse().getWriter();
							out.print("0");
							out.flush();
							out.close();		
							return null;
						} catch (IOException e) {
							logger
									.error(e.getMessage());
						}
					}
				}
			}			
		}
		try {
			PrintWriter out = super.getHttpResponse().getWriter();
			out.print("1");
			out.flush();
			out.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
}
