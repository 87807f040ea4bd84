/*
 * Emptiness checks for any object through its toString, so a string of spaces counts as not empty.
 */
package com.valvito.rmplatform.util;

/**
 * 类描述：字符串工具，对象为 null 或其字符串形式为空串时视为空
 */
public class StringUtil {

	public static boolean isNullOrEmpty(Object value) {
		return value == null || value.toString().length() == 0;
	}

	public static boolean isNotNullOrEmpty(Object value) {
		return !isNullOrEmpty(value);
	}
}
