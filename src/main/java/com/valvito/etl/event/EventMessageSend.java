/*
 * Sends a MessageTask to the JMS destination named after a server and builds the message from
 * MessageConvert's key/value pairs. setConnectionFactory must be called first, since it creates
 * the JmsTemplate that send uses.
 */
package com.valvito.etl.event;

import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.model.Server;

import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * 类描述：把任务消息发送到服务器的队列（队列名为服务器名称），消息各项为字符串属性
 */
public class EventMessageSend {

	private JmsTemplate jmsTemplate;

	public void setConnectionFactory(ConnectionFactory connectionFactory) {
		this.jmsTemplate = new JmsTemplate(connectionFactory);
		// 在事务中发送的消息于事务提交后送出，执行端的应答因而总能看到已保存的状态
		this.jmsTemplate.setSessionTransacted(true);
	}

	public void send(Server server, final MessageTask messageTask) {
		// The server name is the destination name, so each server gets its own queue, and a
		// renamed server gets a different one.
		jmsTemplate.send(server.getServerName(), new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				MapMessage message = session.createMapMessage();
				for (Map.Entry<String, String> entry : MessageConvert.toMessage(messageTask)) {
					message.setStringProperty(entry.getKey(), entry.getValue());
				}
				return message;
			}
		});
	}
}
