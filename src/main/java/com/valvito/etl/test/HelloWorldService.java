/*
 * Declares a JAX-WS web service with one operation, sayHello.
 */
package com.valvito.etl.test;

import javax.jws.WebMethod;
import javax.jws.WebService;

@WebService
public interface HelloWorldService {

	@WebMethod
	public String sayHello(String name);
}
