/*
 * Turns a MessageTask into a Quartz job that runs once right away. The message type picks the job
 * class, and MessageConvert copies the message into the JobDetail. A no-repeat SimpleTrigger
 * starting now then schedules it on the Scheduler, which must be set through setScheduler first.
 */
package com.valvito.etl.dispatch.management;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.event.MessageConvert;
import com.valvito.etl.job.impl.SchedulerJob;
import com.valvito.etl.job.impl.StopJob;

import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

public class SchedulerFace {
	private Scheduler scheduler;
	/**
	 * 根据消息实例化quartz job并立即调度执行一次
	 */
	public  String instenceScheduler(MessageTask messageTask){
		double rand =Math.random();
		System.out.println("开始执行作业："+messageTask.getTaskName());
		Class clazz = getCurrentJob(messageTask);
		if(clazz!=null){
			// The random suffix keeps job names distinct, so the same task name can be scheduled
			// again.
			JobDetail jobDetail = new JobDetail(messageTask.getTaskName()+String.valueOf(rand), "DEFAULT", clazz);
			jobDetail = MessageConvert.messageToJobDetail(messageTask, jobDetail);
			Trigger trigger= getTrigger();
			SimpleTrigger simpleTrigger = (SimpleTrigger)trigger;
			try{
				scheduler.scheduleJob(jobDetail, simpleTrigger);
			}catch(SchedulerException e){
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}else{
			// An unknown message type throws, as does a scheduling error; otherwise the method
			// returns null.
			throw new RuntimeException("没有调度作业类");
		}
		return null;
	}
	
	private Trigger getTrigger(){
		double rand =Math.random();
		// A random name and group make each trigger distinct; with a repeat count of 0 it fires
		// once at the start time, so the 1 ms interval is never used.
		SimpleTrigger trigger = new SimpleTrigger(String.valueOf(rand), "defdult" + String.valueOf(rand));
		trigger.setStartTime(new Date());
		trigger.setRepeatCount(0);
		trigger.setRepeatInterval(1);
		return trigger;
	}

	/**
	 * Only the scheduler and stop message types map to a job class; any other type gives null.
	 */
	private Class getCurrentJob(MessageTask messageTask) {
		if(ETLContext.MANAGEMENT_SCHEDULER.equals(messageTask.getMessageType())){
			return SchedulerJob.class;
		}if(ETLContext.MANAGEMENT_STOP.equals(messageTask.getMessageType())){
			return StopJob.class;
		}
		return null;
	}
	 /**
	 * @return the scheduler
	 */
	public Scheduler getScheduler() {
		return scheduler;
	}
	 /**
	 * @param scheduler the scheduler to set
	 */
	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}
}
