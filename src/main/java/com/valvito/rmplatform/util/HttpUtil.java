/*
 * Reads an int request parameter, falling back to a default value.
 */
package com.valvito.rmplatform.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 类描述：请求参数工具
 */
public class HttpUtil {

	/** 参数缺失或不是整数时返回默认值 */
	public static int getInt(HttpServletRequest request, String name, int defaultValue) {
		try {
			// A missing parameter passes null, which parseInt rejects with NumberFormatException,
			// so that case also returns the default.
			return Integer.parseInt(request.getParameter(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
