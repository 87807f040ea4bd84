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
		for (QueueStatus status : queueStatus) {
			long l = status.getConsumerCount();
			counsumerSize+=l;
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
		
		Collection<String> strings = remoteJMXBrokerFacade.getConnectors();
		System.out.println("connect size="+strings.size());
		for (String bean : strings) {
			Collection<String> ss = remoteJMXBrokerFacade.getConnections(bean);
			
			ss.iterator();
			mqStatus.setConnectSize(mqStatus.getConnectSize()+ss.size());
		}
		return mqStatus;
	}
	
	public List<QueueStatus> getAllQueueStatus() {
		List<QueueStatus> queueStatus = new ArrayList<QueueStatus>();
		try {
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
			Collection<SubscriptionViewMBean> beans = remoteJMXBrokerFacade.getQueueConsumers(clientName);
			Iterator<SubscriptionViewMBean> tt = beans.iterator();
			while(tt.hasNext()){
				SubscriptionViewMBean bean = tt.next();
				ConsumerDestination destination = new ConsumerDestination();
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
		List<PendMessage> l = new ArrayList<PendMessage>();
		try {
			QueueViewMBean bean = remoteJMXBrokerFacade.getQueue(clientName);
			List list = Arrays.asList(bean.browse());
			// pick the header values out of each message's toString() text
			for(int i=0;list != null && i<list.size();i++){
				PendMessage pendMessage = new PendMessage();
				String st = list.get(i).toString();
				int start1 = st.indexOf("JMSDeliveryMode=");
				int e1 = st.indexOf(",", start1);
				int s1 = st.indexOf("=", start1);
				String JMSDeliveryMode = st.substring(s1+1, e1);
				pendMessage.setjMSDeliveryMode(JMSDeliveryMode);
				
				int start2 = st.indexOf("JMSDestination=");
				int e2 = st.indexOf(",", start2);
				int s2 = st.indexOf("=", start2);
				String JMSDestination = st.substring(s2+1, e2);
				pendMessage.setjMSDestination(JMSDestination);
				
				int start3 = st.indexOf("JMSMessageID=");
				int e3 = st.indexOf(",", start3);
				int s3 = st.indexOf("=", start3);
				String JMSMessageID = st.substring(s3+1, e3);
				pendMessage.setjMSMessageID(JMSMessageID);
				
				int start4 = st.indexOf("JMSTimestamp=");
				int e4 = st.indexOf(",", start4);
				int s4 = st.indexOf("=", start4);
				String JMSTimestamp = st.substring(s4+1, e4);
				pendMessage.setjMSTimestamp(JMSTimestamp);
				
				int start5 = st.indexOf("contents={key=serverId,");
				if (start5 >= 0) {
					int s5 = st.indexOf("value=", start5);
					int e5 = st.indexOf("}", start5);
					String sourceId = st.substring(s5+6, e5);
					pendMessage.setSourceId(sourceId);
				}
				
				l.add(pendMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}
}
