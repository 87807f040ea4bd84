/*
 * Sends a management-scheduler message to the server named "schedulerManagementDest" through the
 * "send" bean, then returns the "test" result.
 */
package com.valvito.etl.action;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.event.EventMessageSend;
import com.valvito.etl.model.Server;
import com.valvito.rmplatform.web.action.BaseAction;

public class TestAction extends BaseAction{
	private EventMessageSend eventMessageSend = (EventMessageSend)getBean("send");
	public String test(){
		MessageTask messageTask = new MessageTask();
		messageTask.setMessageType(ETLContext.MANAGEMENT_SCHEDULER);
		Server server = new Server();
		server.setServerName("schedulerManagementDest");
		eventMessageSend.send(server, messageTask);
		return "test";
	}

}
