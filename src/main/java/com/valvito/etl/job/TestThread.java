/*
 * Stores a message task and a callback bean fetched from the application context at construction;
 * run is empty, so starting the thread does nothing.
 */
package com.valvito.etl.job;

import com.valvito.etl.dispatch.management.ReceiveMessageCall;
import com.valvito.etl.entity.MessageTask;
import com.valvito.rmplatform.context.ContextHolder;

public class TestThread extends Thread {
	private  MessageTask messageTask;
	private  ReceiveMessageCall receiveMessageCall=(ReceiveMessageCall)ContextHolder.getBean("receiveMessageCall");
	public  TestThread(MessageTask messageTask){
		this.messageTask=messageTask;
	}
	
	@Override
	public void run() {
	}

}
