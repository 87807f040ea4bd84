/*
 * Handles server-check requests. startCheckServer asks ServerService to check the listed server
 * ids and replies 1, and checkServerByPage returns one page of their status as
 * {"rows":[...],"total":n}. Both reply through print and return null, so Struts renders no view.
 */
package com.valvito.etl.action;

import com.valvito.etl.event.CheckClientActivity;
import com.valvito.etl.service.ServerService;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * <p>
 * 类名称: CheckAction|描述: 客户心跳请求服务类
 */
public class CheckAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	private CheckClientActivity checkClientActivity = (CheckClientActivity) ContextHolder.getBean("checkClienListener");
	private ServerService serverService = (ServerService) ContextHolder.getBean("serverService");

	/** 向逗号分隔的服务器编号 ids 发出检测消息 */
	public String startCheckServer() {
		// ids is required; for example, "3,7" becomes ["3","7"], and the reply 1 is written once
		// the service call returns.
		serverService.startCheckServer(super.getHttpRequest().getParameter("ids").split(","));
		print(1);
		return null;
	}

	/** 分页返回服务器 ids 的检测状态 */
	public String checkServerByPage() {
		HttpServletRequest request = super.getHttpRequest();
		// The argument order is ids, then the page number, then the page size.
		Page page = serverService.checkServerByPage(request.getParameter("ids").split(","),
				Integer.parseInt(request.getParameter("page")), Integer.parseInt(request.getParameter("rows")));
		JSONObject resultObj = new JSONObject();
		resultObj.put("rows", JSONArray.fromObject(page.getData()));
		resultObj.put("total", page.getTotalCount());
		print(resultObj);
		return null;
	}

	/**
	 * Closes the writer after one write, so each request sends a single reply.
	 */
	private void print(Object reply) {
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(reply);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}
}
