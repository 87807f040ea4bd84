/*
 * Hands each incoming JMS message to MessageReceive for dispatch, and replaces the inherited
 * job-completion log with an empty body.
 */
package com.valvito.etl.event;

import com.valvito.rmplatform.context.ContextHolder;

import javax.jms.Message;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class EventManagement extends EventManagementListener {

	private MessageReceive messageReceive = (MessageReceive) ContextHolder.getBean("receive");

	public void onMessage(Message message) {

		// A fresh MessageReceive is built for each message, and it resolves its service beans from
		// ContextHolder when constructed.
		messageReceive = new MessageReceive();

		messageReceive.receive(message);
	}

	public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {

	}
}
