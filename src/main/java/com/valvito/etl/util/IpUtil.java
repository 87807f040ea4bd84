/*
 * Returns the request's remote address as the servlet container reports it.
 */
package com.valvito.etl.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 类描述：取客户端地址
 */
public class IpUtil {

	public static String getIpAddr(HttpServletRequest request) {
		return request.getRemoteAddr();
	}
}
