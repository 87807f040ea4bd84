/*
 * Adapts a Quartz job to a simpler callback: each execution converts the Quartz context into a
 * MessageTask and hands it to the subclass's job method.
 */
package com.valvito.etl.job;

import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.event.MessageConvert;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class LocalJob implements Job {

	public abstract  void job(MessageTask messageTask);

	@Override
	public void execute(JobExecutionContext jobexecutioncontext) throws JobExecutionException {
		MessageTask messageTask=MessageConvert.JobfromMessage(jobexecutioncontext);
		job(messageTask);
	}
}
