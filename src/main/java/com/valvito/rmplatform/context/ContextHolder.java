/*
 * Spring calls setApplicationContext once the holder bean is built, storing the context in a
 * static field that getBean then reads for any caller.
 */
package com.valvito.rmplatform.context;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 类描述：保存运行中的 ApplicationContext，供非 Spring 管理的对象按名称取 bean。
 * 在上下文中最先声明，使其它 bean 的字段初始化时即可取到。
 */
public class ContextHolder implements ApplicationContextAware {

	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static Object getBean(String name) {
		// Until Spring has set the context, context is null and this call throws
		// NullPointerException.
		return context.getBean(name);
	}
}
