/*
 * Holds a Quartz Scheduler, an EventManagement and a SchedulerContorl set through its setters.
 * init registers the EventManagement on that Scheduler as both a global job listener and a
 * scheduler listener.
 */
package com.valvito.etl.dispatch.management;

import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.event.EventManagement;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * Adds the event listeners to the scheduler
 */
public class SchedulerManagement {
	private Scheduler scheduler;
	private EventManagement eventManagement;
	private SchedulerContorl schedulerContorl;
	
	public void onScheduler(MessageTask messageTask){
	}
	
	public void startBatch(String batchId){
	}

	/**
	 * Very important, init before listening event
	 */
	public void init(){
		// The scheduler and eventManagement setters must have run first. A SchedulerException is
		// printed and rethrown unchecked, so a failed registration stops the caller.
		try {
			scheduler.addGlobalJobListener(eventManagement);
			scheduler.addSchedulerListener(eventManagement);
		} catch (SchedulerException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
//------- get	set method------------//
	public Scheduler getScheduler() {
		return scheduler;
	}

	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	public EventManagement getEventManagement() {
		return eventManagement;
	}

	public void setEventManagement(EventManagement eventManagement) {
		this.eventManagement = eventManagement;
	}

	public SchedulerContorl getSchedulerContorl() {
		return schedulerContorl;
	}

	public void setSchedulerContorl(SchedulerContorl schedulerContorl) {
		this.schedulerContorl = schedulerContorl;
	}

}
