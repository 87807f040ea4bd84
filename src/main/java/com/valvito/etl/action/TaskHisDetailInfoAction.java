/*
 * Struts actions for task run history. One loads a single record by uuid into the request and
 * returns the detail view. The other pages records for a grid and writes them as JSON, giving each
 * row an HTML link back to the first action.
 */
package com.valvito.etl.action;

import com.valvito.etl.model.TaskHisDetailInfo;
import com.valvito.etl.service.TaskHisDetailInfoService;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TaskHisDetailInfoAction extends BaseAction {

    private static final long       serialVersionUID         = 1L;
    private TaskHisDetailInfoService taskHisDetailInfoService = (TaskHisDetailInfoService) getBean("taskHisDetailInfoService");

    /**
     * 查询指定记录
     * @return
     */
    public String findTaskHisDetailInfoByUuid() {
        String uuid = getHttpRequest().getParameter("uuid");
        TaskHisDetailInfo taskHisDetailInfo = taskHisDetailInfoService.findTaskHisDetailInfoByUuid(uuid);
        getHttpRequest().setAttribute("taskHisDetailInfo", taskHisDetailInfo);
        // TO_DETAIL is inherited from BaseAction and selects the detail view for the loaded
        // record.
        return TO_DETAIL;
    }

    /**
     * 页面表格查询 
     */
    public String findAllTaskHisDetailInfo() {
        HttpServletRequest request = super.getHttpRequest();
        // The 'rows' and 'page' parameters must be numeric, or parseInt throws; no sort column or
        // direction is applied.
        int pageSize = Integer.parseInt(request.getParameter("rows"));
        int pageNo = Integer.parseInt(request.getParameter("page"));
        Map params = super.getRequestParams();
        Page page = taskHisDetailInfoService.findTaskHisDetailInfoByPage(params, pageNo, pageSize, null, null);
        JSONObject resultObj = new JSONObject();
        List<TaskHisDetailInfo> detailInfoList = page.getData();
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        for (TaskHisDetailInfo detailInfo : detailInfoList) {
            json.put("batchId", detailInfo.getBatchId());
            json.put("processId", detailInfo.getProcessId());
            json.put("taskId", detailInfo.getTaskId());
            json.put("runTime", detailInfo.getRunTime());
            json.put("runFlag", detailInfo.getRunFlag());
            json.put("count", detailInfo.getCount());
            json.put("dataDate", detailInfo.getDataDate());
            json.put("errorMessage", detailInfo.getErrorMessage());
            // The url column carries ready-made HTML: a link built from the context path to
            // findTaskHisDetailInfoByUuid with this record's uuid, which the grid shows as a
            // clickable label.
            json.put("url", "<a href='" + request.getContextPath() + "/taskHisDetailInfoAction_findTaskHisDetailInfoByUuid.action?uuid="
                       + detailInfo.getUuid() + "'> <font color='blue'><b>查看</b></font> </a>");
            jsonArray.add(json);
        }

        resultObj.put("rows", jsonArray);
        // total is the service's full count of matching records, not the size of this page, so the
        // grid can offer further pages.
        resultObj.put("total", page.getTotalCount());
        try {
            PrintWriter pw = super.getHttpResponse().getWriter();
            pw.print(resultObj);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
            logger.debug(e.getMessage());
        }
        return null;
    }

}
