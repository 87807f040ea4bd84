/*
 * Builds an instance of a class from HTTP request parameters by matching each bean property name
 * to a parameter of the same name. getObject walks the class's properties through bean
 * introspection, hands each non-empty parameter to convert for its property type, and calls the
 * setter with the result. Any failure is wrapped in RMPException naming the class, including a bad
 * number, an unparseable date or a class with no public no-argument constructor.
 */
package com.valvito.rmplatform.entity;

import com.valvito.rmplatform.exception.RMPException;
import com.valvito.rmplatform.util.DateUtil;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * 类描述：按属性名从请求参数填充实体。空参数不赋值；
 * 支持 String、整数、浮点与日期（yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss）属性。
 */
public class BeanUtil {

	public static Object getObject(HttpServletRequest request, Class<?> clazz) {
		try {
			Object bean = clazz.newInstance();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
				Method setter = pd.getWriteMethod();
				String value = request.getParameter(pd.getName());
				// A property without a setter (such as the class property from getClass), a
				// missing or empty parameter, or a type convert does not handle all yield null, so
				// that field keeps its default.
				Object converted = setter == null || value == null || value.length() == 0 ? null : convert(value, pd.getPropertyType());
				if (converted != null) {
					setter.invoke(bean, converted);
				}
			}
			return bean;
		} catch (Exception e) {
			throw new RMPException("无法由请求参数生成 " + clazz.getSimpleName(), e);
		}
	}

	private static Object convert(String value, Class<?> type) {
		if (type == Integer.class || type == int.class) {
			return Integer.valueOf(value);
		}
		if (type == Long.class || type == long.class) {
			return Long.valueOf(value);
		}
		if (type == Double.class || type == double.class) {
			return Double.valueOf(value);
		}
		if (Date.class.isAssignableFrom(type)) {
			// The length picks the pattern: a 10-character value is read as yyyy-MM-dd, and any
			// longer value must match yyyy-MM-dd HH:mm:ss or DateUtil throws.
			return DateUtil.convertStringToDate(value, value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
		}
		// Any other type, such as boolean or BigDecimal, returns null and is left unset.
		return type == String.class ? value : null;
	}
}
