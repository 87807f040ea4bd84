/*
 * Listens for client check replies and marks the server named in the message as checked through
 * ServerService.
 */
package com.valvito.etl.event;

import com.valvito.etl.service.ServerService;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

public class CheckClientActivity implements MessageListener {

	@Override
	public void onMessage(Message message) {
		// A message that is not a MapMessage fails this cast. A JMSException is only printed, and
		// the server's check status stays unchanged.
		MapMessage mapmessage = (MapMessage) message;
		try {
			String serverId = mapmessage.getStringProperty("serverId");
			//更新客户端的检测状态
			serverService.updateCheckServerStatus(serverId);
		} catch (JMSException e) {
			e.printStackTrace();
		}

	}

	private ServerService serverService;

	public ServerService getServerService() {
		return serverService;
	}

	public void setServerService(ServerService serverService) {
		this.serverService = serverService;
	}
}
