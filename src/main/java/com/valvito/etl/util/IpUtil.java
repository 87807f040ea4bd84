package com.valvito.etl.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 类描述：取客户端地址，经代理时取 X-Forwarded-For 中的第一个地址
 */
public class IpUtil {

	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			return request.getRemoteAddr();
		}
		return ip.split(",")[0].trim();
	}
}
