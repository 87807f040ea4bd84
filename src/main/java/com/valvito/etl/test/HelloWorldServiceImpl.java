/*
 * Implements the HelloWorldService endpoint: prints the name to standard output and returns it
 * prefixed, e.g. "World" gives "hello World".
 */
package com.valvito.etl.test;

import javax.jws.WebService;

@WebService(endpointInterface = "com.valvito.etl.test.HelloWorldService")
public class HelloWorldServiceImpl implements HelloWorldService {

	@Override
	public String sayHello(String name) {
		System.out.println(name);
		return "hello " + name;
	}

}
