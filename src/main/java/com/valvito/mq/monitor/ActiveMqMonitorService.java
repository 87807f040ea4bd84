/*
 * Reads ActiveMQ broker state over JMX through a RemoteJMXBrokerFacade and copies it into model
 * objects; the facade must be set through the setter before any query. getCurrentActiveMqStatus
 * combines broker attributes with totals built from getAllQueueStatus and from the connections of
 * each connector. The per-queue, per-consumer and pending-message methods catch every exception
 * and return whatever they built so far. The broker status method lets its own exceptions
 * propagate.
 */
package com.valvito.mq.monitor;

import com.valvito.mq.monitor.model.ConsumerDestination;
import com.valvito.mq.monitor.model.MqStatus;
import com.valvito.mq.monitor.model.PendMessage;
import com.valvito.mq.monitor.model.QueueStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.activemq.broker.jmx.BrokerViewMBean;
import org.apache.activemq.broker.jmx.QueueViewMBean;
import org.apache.activemq.broker.jmx.SubscriptionViewMBean;
import org.apache.activemq.web.RemoteJMXBrokerFacade;

public class ActiveMqMonitorService {

	private RemoteJMXBrokerFacade remoteJMXBrokerFacade;
	
	public RemoteJMXBrokerFacade getRemoteJMXBrokerFacade() {
		return remoteJMXBrokerFacade;
	}

	public void setRemoteJMXBrokerFacade(RemoteJMXBrokerFacade remoteJMXBrokerFacade) {
		this.remoteJMXBrokerFacade = remoteJMXBrokerFacade;
	}

	public MqStatus getCurrentActiveMqStatus() throws Exception{
		
		MqStatus mqStatus = new MqStatus();
		/*
		 * 获取BrokerViewMBean对象，从中可以获取ActiveMQ状态信息
		 */
		long counsumerSize = 0;
		BrokerViewMBean brokerAdmin = remoteJMXBrokerFacade.getBrokerAdmin();
		
		/*
		 * 获取消费者数量==可以自己循环后进行累加
		 */
		List<QueueStatus> queueStatus = getAllQueueStatus();
		// Consumers are summed over queues only; two queues with 3 and 2 consumers give 5. If the
		// queue listing failed, the sum covers only the queues read before the failure.
		for (QueueStatus status : queueStatus) {
			counsumerSize+=status.getConsumerCount();
		}
		mqStatus.setCounsumerSize(counsumerSize);
		/*
		 * 获取broker名称
		 */
		mqStatus.setBrokerName(brokerAdmin.getBrokerName());
		/*
		 * 获取broker版本==当前版本
		 */
		mqStatus.setBrokerVersion(brokerAdmin.getBrokerVersion());
		/*
		 * 获取broker日志存储路径
		 */
		mqStatus.setDataDirectory(brokerAdmin.getDataDirectory());
		/*
		 * 获取broker内存大小
		 */
		mqStatus.setMemoryLimit(String.valueOf(brokerAdmin.getMemoryLimit()));
		/*
		 * broker内存使用百分比
		 */
		mqStatus.setMemoryPercentUsage(String.valueOf(brokerAdmin.getMemoryPercentUsage()));
		
		mqStatus.setvMURL(brokerAdmin.getVMURL());
		
		Collection<String> connectors = remoteJMXBrokerFacade.getConnectors();
		System.out.println("connect size="+connectors.size());
		// Adds each connector's connection count onto the value already in mqStatus; connectors
		// with 4 and 1 connections add 5.
		for (String connector : connectors) {
			Collection<String> connections = remoteJMXBrokerFacade.getConnections(connector);
			
			mqStatus.setConnectSize(mqStatus.getConnectSize()+connections.size());
		}
		return mqStatus;
	}
	
	public List<QueueStatus> getAllQueueStatus() {
		List<QueueStatus> queueStatus = new ArrayList<QueueStatus>();
		try {
			// An exception partway through leaves the queues mapped so far in the returned list.
			Collection<QueueViewMBean> queueViewList = remoteJMXBrokerFacade.getQueues();
			for (QueueViewMBean queueViewMBean : queueViewList) {
				QueueStatus queue = new QueueStatus();
				queue.setName(queueViewMBean.getName());
				queue.setConsumerCount(queueViewMBean.getConsumerCount());
				queue.setDequeueCount(queueViewMBean.getDequeueCount());
				queue.setEnqueueCount(queueViewMBean.getEnqueueCount());
				queue.setQueueSize(queueViewMBean.getQueueSize());
				queueStatus.add(queue);
			}
		return queueStatus;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queueStatus;
	}

	public List<ConsumerDestination> getAllConsumerDestinationByQueueNname(
			String clientName) {
		List<ConsumerDestination> list = new ArrayList<ConsumerDestination>();
		try {
			// The parameter is used as a queue name: it selects that queue's consumers and is
			// copied into each destinationName.
			Collection<SubscriptionViewMBean> beans = remoteJMXBrokerFacade.getQueueConsumers(clientName);
			Iterator<SubscriptionViewMBean> it = beans.iterator();
			while(it.hasNext()){
				SubscriptionViewMBean bean = it.next();
				ConsumerDestination destination = new ConsumerDestination();
				// The client id field is filled from the subscription's connection id.
				destination.setClientId(bean.getConnectionId());
				destination.setDestinationName(clientName);
				destination.setActive(bean.isActive());
				destination.setDequeueCount(bean.getDequeueCounter());
				destination.setDispatchCount(bean.getDispatchedCounter());
				destination.setEnqueueCount(bean.getEnqueueCounter());
				destination.setSessionId(bean.getSessionId());
				destination.setPendingQueueSize(bean.getPendingQueueSize());
				list.add(destination);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<PendMessage> getAllMessageByQueueNname(
			String clientName) {
		List<PendMessage> messages = new ArrayList<PendMessage>();
		try {
			QueueViewMBean bean = remoteJMXBrokerFacade.getQueue(clientName);
			// browse() returns the queue's pending messages without removing them, and each entry
			// is parsed from its toString() text.
			List list = Arrays.asList(bean.browse());
			// pick the header values out of each message's toString() text
			for(int i=0;list != null && i<list.size();i++){
				PendMessage pendMessage = new PendMessage();
				String text = list.get(i).toString();
				// Each header value runs from just after the key's = sign to the next comma after
				// the key, so a value containing a comma is cut there; for JMSMessageID=ID:a-1,
				// the value is ID:a-1.
				int modeKey = text.indexOf("JMSDeliveryMode=");
				int modeEnd = text.indexOf(",", modeKey);
				int modeEquals = text.indexOf("=", modeKey);
				String JMSDeliveryMode = text.substring(modeEquals+1, modeEnd);
				pendMessage.setjMSDeliveryMode(JMSDeliveryMode);
				
				int destinationKey = text.indexOf("JMSDestination=");
				int destinationEnd = text.indexOf(",", destinationKey);
				int destinationEquals = text.indexOf("=", destinationKey);
				String JMSDestination = text.substring(destinationEquals+1, destinationEnd);
				pendMessage.setjMSDestination(JMSDestination);
				
				int messageIdKey = text.indexOf("JMSMessageID=");
				int messageIdEnd = text.indexOf(",", messageIdKey);
				int messageIdEquals = text.indexOf("=", messageIdKey);
				String JMSMessageID = text.substring(messageIdEquals+1, messageIdEnd);
				pendMessage.setjMSMessageID(JMSMessageID);
				
				int timestampKey = text.indexOf("JMSTimestamp=");
				int timestampEnd = text.indexOf(",", timestampKey);
				int timestampEquals = text.indexOf("=", timestampKey);
				String JMSTimestamp = text.substring(timestampEquals+1, timestampEnd);
				pendMessage.setjMSTimestamp(JMSTimestamp);
				
				// serverId is read only when this exact prefix is present; for
				// contents={key=serverId, value=S1} the text after value= up to the first } gives
				// S1.
				int contentsKey = text.indexOf("contents={key=serverId,");
				if (contentsKey >= 0) {
					int valueKey = text.indexOf("value=", contentsKey);
					int contentsEnd = text.indexOf("}", contentsKey);
					String sourceId = text.substring(valueKey+6, contentsEnd);
					pendMessage.setSourceId(sourceId);
				}
				
				messages.add(pendMessage);
			}
		} catch (Exception e) {
			// An exception while parsing any message ends the loop, and the messages already added
			// are returned.
			e.printStackTrace();
		}
		return messages;
	}
}
