/*
 * A no-op adapter for Quartz job listeners, Quartz scheduler listeners and JMS message listeners;
 * subclasses override only the callbacks they need.
 */
package com.valvito.etl.event;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.SchedulerException;
import org.quartz.SchedulerListener;
import org.quartz.Trigger;

public class EventManagementListener implements JobListener, SchedulerListener, MessageListener {

	Logger logger = Logger.getLogger(EventManagementListener.class);

	public String getName() {
		// Returns the runtime class name, so each subclass is registered under its own listener
		// name.
		return this.getClass().getName();
	}

	public void jobExecutionVetoed(JobExecutionContext arg0) {
	}

	public void jobToBeExecuted(JobExecutionContext arg0) {
	}

	/**
	 * Logs a debug line after each job; EventManagement overrides this with an empty body.
	 */
	public void jobWasExecuted(JobExecutionContext arg0, JobExecutionException arg1) {
		logger.debug("执行完成一个任务");
	}

	public void jobScheduled(Trigger arg0) {
	}

	public void jobUnscheduled(String arg0, String arg1) {
	}

	public void jobsPaused(String arg0, String arg1) {
	}

	public void jobsResumed(String arg0, String arg1) {
	}

	public void schedulerError(String arg0, SchedulerException arg1) {
	}

	public void schedulerShutdown() {
	}

	public void triggerFinalized(Trigger arg0) {
	}

	public void triggersPaused(String arg0, String arg1) {
	}

	public void triggersResumed(String arg0, String arg1) {
	}

	/**
	 * Messages are dropped unless a subclass overrides this method.
	 */
	public void onMessage(Message arg0) {
	}

}
