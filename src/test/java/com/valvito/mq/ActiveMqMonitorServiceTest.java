package com.valvito.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvito.etl.Fixtures;
import com.valvito.mq.monitor.ActiveMqMonitorService;
import com.valvito.mq.monitor.model.ConsumerDestination;
import com.valvito.mq.monitor.model.PendMessage;
import com.valvito.mq.monitor.model.QueueStatus;

import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MapMessage;
import javax.jms.Session;

import org.junit.Test;

public class ActiveMqMonitorServiceTest {

	@Test
	public void reportsTheBrokerItsQueuesAndAPendingMessage() throws Exception {
		ConnectionFactory factory = Fixtures.bean("connectionFactory");
		Connection connection = factory.createConnection();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(session.createQueue("monitorTestConsumed"));
		// a task message as EventMessageSend sends it: string properties, no serverId
		MapMessage task = session.createMapMessage();
		task.setStringProperty("taskId", "T1");
		task.setStringProperty("jobId", "B1_job_1");
		session.createProducer(session.createQueue("monitorTestDest")).send(task);
		ActiveMqMonitorService monitor = Fixtures.bean("activeMqMonitorService");
		assertEquals("etl", monitor.getCurrentActiveMqStatus().getBrokerName());
		QueueStatus queue = null;
		for (QueueStatus status : monitor.getAllQueueStatus()) {
			if (status.getName().equals("monitorTestDest")) {
				queue = status;
			}
		}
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
}
