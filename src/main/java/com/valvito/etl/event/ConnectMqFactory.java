/*
 * Holds one lazily created and started JMS connection, built from the connectionFactory bean that
 * is resolved once when the class loads.
 */
package com.valvito.etl.event;

import com.valvito.rmplatform.context.ContextHolder;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

public class ConnectMqFactory {

	private static ConnectionFactory contectionFactory = (ConnectionFactory) ContextHolder
			.getBean("connectionFactory");

	private static Connection connection;

	private ConnectMqFactory() {
	}

	public static Connection getConnection() throws JMSException {
		// Only the first call creates and starts the connection; later calls reuse it without
		// restarting it.
		if (connection == null) {
			connection = contectionFactory.createConnection();
			connection.start();
		}
		return connection;
	}

}
