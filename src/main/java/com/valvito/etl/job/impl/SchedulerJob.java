/*
 * Extends LocalJob with empty overrides of job and the Quartz execute method; neither call
 * performs any work.
 */
package com.valvito.etl.job.impl;

import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.job.LocalJob;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class SchedulerJob extends LocalJob {

    @Override
    public void job(MessageTask messageTask) {
    }

	@Override
	public void execute(JobExecutionContext jobCtx) throws JobExecutionException {
	}

}
