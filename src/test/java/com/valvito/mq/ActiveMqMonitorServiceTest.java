/*
 * Checks ActiveMqMonitorService against the broker from Fixtures. The first test puts a consumer
 * on one queue and a pending message on another, then compares the broker name, queue size,
 * pending message and consumer list that the monitor reports. The second test adds a TCP connector
 * and opens a connection on every connector. It then checks that the monitor's connection count
 * equals the sum, per connector, read through the monitor's RemoteJMXBrokerFacade.
 */
package com.valvito.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvito.etl.Fixtures;
import com.valvito.mq.monitor.ActiveMqMonitorService;
import com.valvito.mq.monitor.model.ConsumerDestination;
import com.valvito.mq.monitor.model.PendMessage;
import com.valvito.mq.monitor.model.QueueStatus;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MapMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.web.RemoteJMXBrokerFacade;
import org.junit.Test;

public class ActiveMqMonitorServiceTest {

	@Test
	public void reportsTheBrokerItsQueuesAndAPendingMessage() throws Exception {
		ConnectionFactory factory = Fixtures.bean("connectionFactory");
		// The connection is never started; the consumer still registers on the broker, and with no
		// consumer on monitorTestDest the task stays pending.
		Connection connection = factory.createConnection();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(session.createQueue("monitorTestConsumed"));
		// a task message as EventMessageSend sends it: string properties, no serverId
		MapMessage task = session.createMapMessage();
		task.setStringProperty("taskId", "T1");
		task.setStringProperty("jobId", "B1_job_1");
		// send gives the task its JMSMessageID, which is later compared with the pending message's
		// id.
		session.createProducer(session.createQueue("monitorTestDest")).send(task);
		ActiveMqMonitorService monitor = Fixtures.bean("activeMqMonitorService");
		assertEquals("etl", monitor.getCurrentActiveMqStatus().getBrokerName());
		QueueStatus queue = null;
		for (QueueStatus status : monitor.getAllQueueStatus()) {
			if (status.getName().equals("monitorTestDest")) {
				queue = status;
			}
		}
		// If monitorTestDest is not listed, queue is still null here and the test fails on the
		// call.
		assertEquals(1, queue.getQueueSize());
		List<PendMessage> pending = monitor.getAllMessageByQueueNname("monitorTestDest");
		assertEquals(1, pending.size());
		assertTrue(pending.get(0).getjMSDestination().contains("monitorTestDest"));
		assertEquals(task.getJMSMessageID(), pending.get(0).getjMSMessageID());
		List<ConsumerDestination> consumers = monitor.getAllConsumerDestinationByQueueNname("monitorTestConsumed");
		assertEquals(1, consumers.size());
		assertEquals("monitorTestConsumed", consumers.get(0).getDestinationName());
		session.close();
	}

	@Test
	public void theConnectionCountAddsUpTheConnectionsOfEveryConnector() throws Exception {
		BrokerService broker = Fixtures.bean("broker");
		// Port 0 lets the system choose a free port; the connector is started explicitly because
		// the broker is already running.
		broker.startTransportConnector(broker.addConnector("tcp://127.0.0.1:0"));
		List<Connection> connections = new ArrayList<Connection>();
		for (TransportConnector connector : broker.getTransportConnectors()) {
			// getPublishableConnectString gives an address a client can reach, including the port
			// chosen for the added connector.
			Connection connection = new ActiveMQConnectionFactory(connector.getPublishableConnectString()).createConnection();
			connection.start();
			connections.add(connection);
		}
		ActiveMqMonitorService monitor = Fixtures.bean("activeMqMonitorService");
		RemoteJMXBrokerFacade facade = monitor.getRemoteJMXBrokerFacade();
		int total = 0;
		for (String connector : facade.getConnectors()) {
			// Each connector must show at least one connection, so the total below covers every
			// connector.
			assertTrue(connector, facade.getConnections(connector).size() > 0);
			total += facade.getConnections(connector).size();
		}
		assertEquals(total, monitor.getCurrentActiveMqStatus().getConnectSize());
		for (Connection connection : connections) {
			connection.close();
		}
	}
}
