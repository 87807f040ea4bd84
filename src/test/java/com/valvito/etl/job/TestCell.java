/*
 * Plays an executor on the JMS queue named after a server, for scheduler tests. The constructor
 * opens a connection from the Fixtures connection factory, listens on that queue, records each
 * message's type and task id in received, and answers on schedulerManagementDest. Replies are
 * built by reply, which copies the request's properties and then overwrites messageType,
 * messageStatus and errorInfo. The connection starts only after the listener is set, and close
 * ends it.
 */
package com.valvito.etl.job;

import com.valvito.etl.Fixtures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Answers the scheduler's messages on one server's queue as an executor would (its heartbeat
 * names the server id as the server name), and records them as "messageType:taskId".
 */
public class TestCell implements AutoCloseable {

	/** Decides the answer to a management_scheduler message: null takes the task without finishing it. */
	public interface Outcome {
		String statusFor(String taskId);
	}

	/**
	 * Synchronized because the listener adds entries on the JMS delivery thread while the test
	 * reads them from its own thread.
	 */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final Connection connection;

	public TestCell(final String serverName, final Outcome outcome) throws JMSException {
		connection = Fixtures.<ConnectionFactory>bean("connectionFactory").createConnection();
		final Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		final MessageProducer replies = session.createProducer(session.createQueue("schedulerManagementDest"));
		// The listener and the replies producer use the same session, so replies go out on the
		// thread that delivers the message.
		session.createConsumer(session.createQueue(serverName)).setMessageListener(message -> {
			try {
				String type = message.getStringProperty("messageType");
				String taskId = message.getStringProperty("taskId");
				received.add(type + ":" + taskId);
				if ("management_scheduler".equals(type)) {
					// management_return goes out before the outcome is asked for, so the scheduler
					// always sees the acknowledgement before any result; when statusFor returns
					// null, nothing more is sent and the task stays taken but unfinished.
					replies.send(reply(session, message, "management_return", "message_success", null));
					String status = outcome.statusFor(taskId);
					if (status != null) {
						// Only message_error carries errorInfo, as "exit 1"; any other status,
						// such as message_success, is sent with a null errorInfo.
						replies.send(reply(session, message, "management_scheduler", status, status.equals("message_error") ? "exit 1" : null));
					}
				} else if ("management_check".equals(type)) {
					MapMessage heartbeat = session.createMapMessage();
					heartbeat.setStringProperty("serverId", serverName);
					session.createProducer(session.createQueue("checkClientDest")).send(heartbeat);
				} else if ("management_stop".equals(type)) {
					replies.send(reply(session, message, type, "message_success", null));
				} else if ("management_param".equals(type)) {
					MapMessage answer = reply(session, message, type, "message_success", null);
					// Gives paramContext in the "id:value|" form; for a taskId of "@p" it holds
					// "@p:42|".
					answer.setStringProperty("paramContext", taskId + ":42|");
					replies.send(answer);
				}
			} catch (JMSException e) {
				// The listener lambda cannot throw the checked JMSException, so it is wrapped.
				throw new IllegalStateException(e);
			}
		});
		// Delivery begins here, after the listener is in place.
		connection.start();
	}

	private static MapMessage reply(Session session, Message request, String type, String status, String errorInfo) throws JMSException {
		MapMessage reply = session.createMapMessage();
		for (Enumeration<?> names = request.getPropertyNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			// Every request property is copied so that the scheduler can match the reply to its
			// task by the same ids.
			reply.setStringProperty(name, request.getStringProperty(name));
		}
		reply.setStringProperty("messageType", type);
		reply.setStringProperty("messageStatus", status);
		reply.setStringProperty("errorInfo", errorInfo);
		return reply;
	}

	public void close() throws JMSException {
		connection.close();
	}
}
