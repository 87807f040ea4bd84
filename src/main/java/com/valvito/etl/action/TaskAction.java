/*
 * Struts action methods that manage ETL task definitions. Each method reads request parameters and
 * calls the task, server, task-type, relation or status services, which are looked up by bean name
 * when the action is built. It then either sets request attributes and returns a view result name,
 * or writes a JSON or plain-text reply straight to the response and returns null. Grid endpoints
 * need numeric 'rows' and 'page' parameters and answer with an object holding 'rows' and 'total'.
 * Saving derives the task name from the script name before persisting, and removal skips any task
 * that still has relations.
 */
package com.valvito.etl.action;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.Server;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.model.TaskType;
import com.valvito.etl.service.ServerService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.etl.service.TaskTypeService;
import com.valvito.etl.util.IpUtil;
import com.valvito.rmplatform.components.log.LogUtil;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.entity.BeanUtil;
import com.valvito.rmplatform.exception.ServiceException;
import com.valvito.rmplatform.util.HttpUtil;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.json.JSONException;

public class TaskAction extends BaseAction {

    private static final long   serialVersionUID         = 1L;
    /**
     * Services are fetched by bean name in field initializers, so every method can use them
     * without further setup.
     */
    private TaskService         taskService              = (TaskService) getBean("taskService");
    private ServerService       serverService            = (ServerService) getBean("serverService");
    private TaskRelationService taskRelationService      = (TaskRelationService) getBean("taskRelationService");
    private TaskStatusService   taskStatusService        = (TaskStatusService) getBean("taskStatusService");
    private TaskTypeService     taskTypeService          = (TaskTypeService) getBean("taskTypeService");
    private static Logger       logger = Logger.getLogger(TaskAction.class);

    /**
     * 分页查询
     * 
     * @return
     */
    public String list() {
        // Missing page parameters fall back to page 1 with 10 rows, and no sort column or
        // direction is passed to the service.
        int pageNo = HttpUtil.getInt(super.getHttpRequest(), "pageNo", 1);
        int pageSize = HttpUtil.getInt(super.getHttpRequest(), "pageSize", 10);
        Map params = super.getRequestParams();
        Page page = taskService.findTaskByPage(params, pageNo, pageSize, null, null);
        super.getHttpRequest().setAttribute("page", page);
        // The number of items on the current page is exposed separately so the view can detect an
        // empty page.
        int pageItemSize = page.getResult().size();
        super.getHttpRequest().setAttribute("pageItemSize", pageItemSize);
        return "list";
    }

    /**
     * 页面表格查询
     */
    public String findAllTasks() throws JSONException {
        HttpServletRequest request = super.getHttpRequest();
        // The grid's 'rows' and 'page' parameters are required; a missing or non-numeric value
        // makes parseInt throw NumberFormatException.
        int pageSize = Integer.parseInt(request.getParameter("rows"));
        int pageNo = Integer.parseInt(request.getParameter("page"));
        String order = request.getParameter("order");
        String orderBy = request.getParameter("sort");
        // isAsc is passed as null when no 'order' is given; any value other than 'asc', compared
        // case-insensitively, means descending.
        Boolean isAsc = null;
        if (order != null) {
            isAsc = order.equalsIgnoreCase("asc");
        }

        Map params = super.getRequestParams();

        Page page = taskService.findTaskByPage(params, pageNo, pageSize, orderBy, isAsc);

        JSONObject resultObj = new JSONObject();
        List<Task> taskList = page.getData();

        // The whole page of Task beans is serialized by JSONArray.fromObject, so every bean
        // property becomes a JSON field.
        resultObj.put("rows", JSONArray.fromObject(taskList));
        resultObj.put("total", page.getTotalCount());
        try {
            PrintWriter pw = super.getHttpResponse().getWriter();
            System.out.println(resultObj);
            pw.print(resultObj);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
        // Returning null tells Struts not to render a view, because the reply has already been
        // written to the response.
        return null;
    }

    public String toForm() {
        // Without a taskId the form opens empty for a new task, and with one the existing task is
        // loaded for editing; the server and task-type lists are supplied in both cases as the
        // form's choices.
        String taskId = getHttpRequest().getParameter("taskId");
        List<Server> serverlist = serverService.findAllServers();
        List<TaskType> taskTypes = taskTypeService.findAllTaskType();
        super.getHttpRequest().setAttribute("serverlist", serverlist);
        super.getHttpRequest().setAttribute("taskTypes", taskTypes);
        if (taskId != null) {
            Task task = taskService.findTaskByTaskId(taskId);
            super.getHttpRequest().setAttribute("task", task);
        }
        return "toform";
    }

    /**
     * 保存任务
     */
    public void save() {
        // Binds request parameters onto a new Task, then derives taskName from scriptName by a
        // rule that depends on the script type.
        Task task = (Task) BeanUtil.getObject(getHttpRequest(), Task.class);
        String scriptName = task.getScriptName();
        String taskName = null;
        // For procedures the name is the text between the first '.' and the first '(', which drops
        // a schema prefix and the argument list; e.g. 'etl.load_sales(?)', 'load_sales(1)' and
        // 'etl.load_sales' all give 'load_sales'.
        if (task.getScriptType().equals(ETLContext.TASKTYPE_PROC)) {
            if (scriptName.contains(".") && scriptName.contains("(")) {
                taskName = scriptName.substring(scriptName.indexOf(".") + 1, scriptName.indexOf("("));
            } else if (scriptName.contains("(")) {
                taskName = scriptName.substring(0, scriptName.indexOf("("));
            } else if (scriptName.contains(".")) {
                taskName = scriptName.substring(scriptName.indexOf(".") + 1);
            } else {
                taskName = scriptName;
            }
        } else {
            // For other scripts, a path with no parentheses whose last '.' comes after the last
            // separator is treated as a file, and the name is the file name up to its next dot;
            // e.g. '/opt/etl/run.sh' gives 'run' because the last '/' is at index 8 and the dot is
            // at index 12.
            if ((!scriptName.contains("(") && !scriptName.contains(")"))
                && scriptName.lastIndexOf(".") > Math.max(scriptName.lastIndexOf("\\"), scriptName.lastIndexOf("/"))) {
                if (scriptName.contains("\\"))
                    taskName = scriptName.substring(scriptName.lastIndexOf("\\") + 1, scriptName
                                                    .indexOf(".", scriptName.lastIndexOf("\\")));
                else if (scriptName.contains("/"))
                    taskName = scriptName.substring(scriptName.lastIndexOf("/") + 1, scriptName
                                                    .indexOf(".", scriptName.lastIndexOf("/")));
                else
                    taskName = scriptName.substring(0, scriptName.indexOf("."));
            } else if (scriptName.contains("(") && scriptName.contains(")")) {
                // A call with both parentheses keeps everything before '(', e.g. 'runJob(2)' gives
                // 'runJob'.
                taskName = scriptName.substring(0, scriptName.indexOf("("));
            } else if (scriptName.contains("\\")) {
                // This branch is reached by backslash paths whose last part has no extension. The
                // name runs from after the last backslash up to the next space, or to the end if
                // there is none; e.g. 'C:\etl\load arg1' gives 'load'.
                if (scriptName.indexOf(" ", scriptName.lastIndexOf("\\")) >= 0)
                    taskName = scriptName.substring(scriptName.lastIndexOf("\\") + 1, scriptName
                                                    .indexOf(" ", scriptName.lastIndexOf("\\")));
                else
                    taskName = scriptName.substring(scriptName.lastIndexOf("\\") + 1);
            } else if (scriptName.contains("/")) {
                // Forward-slash paths use the same rule, e.g. '/opt/etl/load arg1' gives 'load'.
                if (scriptName.indexOf(" ", scriptName.lastIndexOf("/")) >= 0) {
                    taskName = scriptName.substring(scriptName.lastIndexOf("/") + 1, scriptName
                                                    .indexOf(" ", scriptName.lastIndexOf("/")));
                } else {
                    taskName = scriptName.substring(scriptName.lastIndexOf("/") + 1);
                }
            } else if (scriptName.contains(" ")) {
                // A bare command followed by arguments keeps only its first word.
                taskName = scriptName.substring(0, scriptName.indexOf(" "));
            } else {
                taskName = scriptName;
            }
        }
        task.setTaskName(taskName);
        // Explicit 'server' and 'taskType' request parameters take precedence; otherwise the ids
        // bound onto the task's nested objects are used. Both are then reloaded from their
        // services, so the task holds full entities.
        String serverId = getHttpRequest().getParameter("server");
        String taskTypeId = getHttpRequest().getParameter("taskType");

        if (taskTypeId == null) {
            taskTypeId = task.getTaskType().getTaskTypeId();
        }
        if (serverId == null) {
            serverId = task.getServer().getServerId();
        }
        Server server = serverService.findServerByServerId(serverId);
        TaskType taskType = taskTypeService.findTaskTypeById(taskTypeId);
        // The creation time is reset on every save, including edits of an existing task.
        task.setCreateTime(Calendar.getInstance().getTime());
        task.setServer(server);
        task.setTaskType(taskType);
        String[] logProps = new String[] { task.getUuid() };
        // The audit entry is written before the save runs, so it is recorded whether or not saving
        // succeeds.
        LogUtil.logAudit("1", ETLContext.OPER_TYPE_TASK, "任务保存", task, logProps, task.getTaskId(),
                         new String[] {IpUtil.getIpAddr(ServletActionContext.getRequest()) });
        // Replies '1' on success and '0' when the service throws ServiceException; other
        // exceptions propagate to the caller.
        String reply = "1";
        try {
            taskService.saveTask(task);
        } catch (ServiceException e) {
            logger.error(e.getMessage());
            reply = "0";
        }
        try {
            PrintWriter pw = super.getHttpResponse().getWriter();
            pw.print(reply);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除任务
     * 
     * @return
     */
    public String remove() {
        // uuids is a comma-separated list; if the parameter is missing, split throws
        // NullPointerException.
        String uuids = super.getHttpRequest().getParameter("uuids");
        String[] uuidArray = uuids.split(",");

        for (int i = 0; i < uuidArray.length; i++) {
            // A task that still appears in any relation is not deleted, and '1' is written to the
            // response instead. Only deleted tasks get an operation log entry.
            List<TaskRelation> relations = taskRelationService.findTaskById(uuidArray[i]);
            if (relations == null || relations.size() <= 0) {
                taskService.removeTaskByTaskId(uuidArray[i]);
                LogUtil.logOperation("1", ETLContext.OPER_TYPE_TASK, "删除任务，任务uuid:" + uuidArray[i], IpUtil
                                     .getIpAddr(ServletActionContext.getRequest()));
            } else {
                try {
                    PrintWriter pw = super.getHttpResponse().getWriter();
                    pw.print("1");
                    pw.flush();
                    pw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public String checkunique() {
        String taskId = getHttpRequest().getParameter("taskId");
        // Loads every task and compares ids case-insensitively, replying 1 if the requested taskId
        // is already taken and 0 otherwise; a missing taskId yields 0.
        List<Task> tasks = taskService.findTaskByTaskId();
        int flag = 0;
        for (Task task : tasks) {
            if (task.getTaskId().equalsIgnoreCase(taskId)) {
                flag = 1;
            }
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

    public String findTaskByProcess() {

        String processId = getHttpRequest().getParameter("processId");
        String batchId = getHttpRequest().getParameter("batchId");
        String jobId = getHttpRequest().getParameter("jobId");

        // All tasks of the process are loaded once so the status rows below can be enriched with
        // task fields.
        List<Task> tasks = taskService.findTaskByProcessId(processId);
        HttpServletRequest request = super.getHttpRequest();
        String order = request.getParameter("order");
        String orderBy = request.getParameter("sort");
        Boolean isAsc = null;
        if (order != null) {
            isAsc = order.equalsIgnoreCase("asc");
        }
        int pageSize = Integer.parseInt(request.getParameter("rows"));
        int pageNo = Integer.parseInt(request.getParameter("page"));
        Page page;
        // With no sort column, or when sorting by runFlag, all statuses for the process and job
        // are sorted by their natural order and paged by hand. Natural order is kept for
        // descending and reversed for 'asc'. Any other column is sorted and paged by the service.
        if (orderBy == null || "".equals(orderBy) || orderBy.equals("runFlag")) {
            // 按运行状态排序时在内存中排序并分页
            List<TaskStatus> taskStatus = taskStatusService.findTaskStatusByProcessIdAndJobId(processId, jobId);
            Collections.sort(taskStatus);
            if ("asc".equalsIgnoreCase(order)) {
                Collections.reverse(taskStatus);
            }
            int total = taskStatus.size();
            // Bounds are computed as long values and clamped to the range 0 to total, so an
            // out-of-range page gives an empty page instead of an exception. E.g. with total 25,
            // pageNo 3 and pageSize 10, start is 20, fromIndex 20 and toIndex 25; with pageNo 0,
            // both indexes are 0.
            long start = ((long) pageNo - 1) * pageSize;
            int fromIndex = (int) Math.max(0L, Math.min(start, (long) total));
            int toIndex = (int) Math.max((long) fromIndex, Math.min(start + pageSize, (long) total));
            List<TaskStatus> data = taskStatus.subList(fromIndex, toIndex);
            page = new Page(pageNo, pageSize, data, taskStatus.size());
        } else {
            page = taskStatusService.findTaskStatusByProcessIdAndJobId(processId, jobId, pageNo, pageSize, orderBy, isAsc);
        }
        request.setAttribute("pageNo", pageNo);

        JSONArray array = new JSONArray();

        // Each status row is serialized, then matched to its task by taskId to add the process id
        // and task fields. Rows with no matching task are left out of 'rows', while 'total' still
        // counts them.
        Iterator<JSONObject> iterator = JSONArray.fromObject(page.getData()).iterator();

        while (iterator.hasNext()) {
            JSONObject jsonObject = iterator.next();
            String taskId = jsonObject.getString("taskId");
            for (Task task : tasks) {
                if (task.getTaskId().equals(taskId)) {
                    jsonObject.element("processId", processId);
                    jsonObject.element("taskDesc", task.getTaskDesc());
                    jsonObject.element("scriptType", task.getScriptType());
                    jsonObject.element("scriptName", task.getScriptName());
                    jsonObject.element("taskName", task.getTaskName());
                    array.add(jsonObject);
                    break;
                }
            }
        }

        JSONObject resultObj = new JSONObject();
        resultObj.put("rows", array);
        resultObj.put("total", page.getTotalCount());
        PrintWriter pw;
        try {
            pw = super.getHttpResponse().getWriter();
            pw.write(resultObj.toString());
            pw.flush();
            pw.close();
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
        return null;
    }

    /*
     * 根据任务类型查询任务
     */
    public String findTaskByTaskType() {
        JSONObject row = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String taskTypeId = this.getHttpRequest().getParameter("taskTypeId");

        List<Task> list = this.taskService.findTaskByTaskType(taskTypeId);

        // The list is also stored in the session under 'tasklist'.
        HttpSession session = super.getHttpSession();
        session.setAttribute("tasklist", list);

        // Each task contributes its id, name, type name and description. The reply is a bare JSON
        // array with no total.
        for (Task task : list) {
            row.put("taskId", task.getTaskId());
            row.put("taskName", task.getTaskName());
            row.put("taskType", task.getTaskType().getTaskTypeName());
            row.put("taskDesc", task.getTaskDesc());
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
}
