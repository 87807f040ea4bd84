/*
 * Builds a JMS queue Destination from its name, using a short-lived connection and session that
 * are both closed before returning.
 */
package com.valvito.etl.event;

import com.valvito.rmplatform.context.ContextHolder;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.log4j.Logger;

public class DispenseDestination {

	private static ConnectionFactory contectionFactory = (ConnectionFactory) ContextHolder
			.getBean("connectionFactory");

	private static Logger logger = Logger.getLogger(DispenseDestination.class);

	public static Destination getDestination(String destination) {
		Destination dest = null;
		Session session;
		Connection connection = null;
		try {
			connection = contectionFactory.createConnection();
			// The session is transacted, so JMS ignores the acknowledge mode here.
			session = connection.createSession(Boolean.TRUE, Session.AUTO_ACKNOWLEDGE);
			dest = session.createQueue(destination);
			session.close();
			connection.close();
		} catch (JMSException e) {

			// Only the message text is logged. The caller gets null if the failure came before the
			// queue was created.
			logger.error(e.getMessage());
		}

		return dest;
	}

}
