/*
 * Base class for Struts 2 actions, giving them shortcuts to Spring beans through ContextHolder and
 * to the current request, response and session through ServletActionContext. These accessors read
 * the current thread's action context, so they work only while a request is being handled or a
 * test has set one. It also gives each subclass a logger named for it.
 */
package com.valvito.rmplatform.web.action;

import com.opensymphony.xwork2.ActionSupport;
import com.valvito.rmplatform.context.ContextHolder;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

/**
 * 类描述：Action 基类，提供取 bean、请求、响应、会话和请求参数的方法
 */
public class BaseAction extends ActionSupport {

	private static final long serialVersionUID = 1L;

	/** 文件路径分隔符 */
	protected static final String FSP = System.getProperty("file.separator");

	protected final Log logger = LogFactory.getLog(getClass());

	/** 详情页结果名 */
	public static final String TO_DETAIL = "toDetail";

	protected Object getBean(String name) {
		return ContextHolder.getBean(name);
	}

	protected HttpServletRequest getHttpRequest() {
		return ServletActionContext.getRequest();
	}

	/** 响应以 UTF-8 输出 */
	protected HttpServletResponse getHttpResponse() {
		HttpServletResponse response = ServletActionContext.getResponse();
		// Set on every fetch. Because a response ignores a new encoding once its writer has been
		// taken, getWriter must be called after this method for text to go out in UTF-8.
		response.setCharacterEncoding("UTF-8");
		return response;
	}

	protected HttpSession getHttpSession() {
		// getSession() with no argument creates a session if the request has none.
		return getHttpRequest().getSession();
	}

	/** 请求参数名到其第一个值 */
	protected Map<String, String> getRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		HttpServletRequest request = getHttpRequest();
		for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			// getParameter gives only the first value, so a parameter sent several times keeps
			// only its first value.
			params.put(name, request.getParameter(name));
		}
		return params;
	}
}
