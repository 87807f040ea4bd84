/*
 * Starts a Spring context from applicationContext-resource1.xml on the classpath, keeping no
 * reference.
 */
package com.valvito.etl.test;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestMain {

	public static void main(String args[]){
		new ClassPathXmlApplicationContext("applicationContext-resource1.xml");
	}
}
