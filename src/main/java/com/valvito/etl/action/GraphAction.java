package com.valvito.etl.action;

import com.valvito.rmplatform.web.action.BaseAction;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * MxGraphaction
 * 
 */
public class GraphAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	/**
	 * The path is resolved from the web application root. Returning null means Struts renders no
	 * view.
	 */
	public String toXml() {
		System.out.println("123");
		HttpServletRequest request = super.getHttpRequest();
		request.getParameter("graphData");
		String filePath = ServletActionContext.getServletContext().getRealPath("/")
				+ "etl/mxgraph/NewFile.xml";
		System.out.println(filePath);
		return null;
	}
	
}
