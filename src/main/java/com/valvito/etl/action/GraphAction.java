package com.valvito.etl.action;

import com.valvito.rmplatform.web.action.BaseAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * MxGraphaction
 * 
 */
public class GraphAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Writes the posted graphData to the file; the path is resolved from the web application root.
	 * Returning null means Struts renders no view.
	 */
	public String toXml() throws IOException {
		System.out.println("123");
		HttpServletRequest request = super.getHttpRequest();
		String graphData = request.getParameter("graphData");
		String filePath = ServletActionContext.getServletContext().getRealPath("/")
				+ FSP + "etl/mxgraph/NewFile.xml";
		System.out.println(filePath);
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		writer.write(graphData);
		writer.close();
		return null;
	}
	
}
