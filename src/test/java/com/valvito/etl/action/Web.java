package com.valvito.etl.action;

import com.opensymphony.xwork2.ActionContext;
import com.valvito.etl.Fixtures;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.struts2.ServletActionContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** A request as Struts hands it to an action: mock request and response in a fresh ActionContext. */
public class Web {

	/** Starts a request with the given parameter name/value pairs. */
	public static MockHttpServletRequest request(String... params) {
		Fixtures.context();
		MockHttpServletRequest request = new MockHttpServletRequest();
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(new MockHttpServletResponse());
		return request;
	}

	/** The text the action wrote to the response. */
	public static String reply() {
		try {
			return ((MockHttpServletResponse) ServletActionContext.getResponse()).getContentAsString();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
