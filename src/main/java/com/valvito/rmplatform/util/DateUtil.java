/*
 * Parses a string into a Date with the given SimpleDateFormat pattern. A parse failure becomes an
 * unchecked RMPException that carries the rejected value.
 */
package com.valvito.rmplatform.util;

import com.valvito.rmplatform.exception.RMPException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述：日期工具
 */
public class DateUtil {

	public static Date convertStringToDate(String value, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(value);
		} catch (ParseException e) {
			throw new RMPException("日期格式错误: " + value, e);
		}
	}
}
