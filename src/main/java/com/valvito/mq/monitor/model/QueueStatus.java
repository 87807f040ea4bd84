/*
 * Serializable value object holding a queue's name, consumer count, enqueue and dequeue counts and
 * current size, with every count as a long. It has no logic of its own and is filled through its
 * setters.
 */
package com.valvito.mq.monitor.model;

import java.io.Serializable;

/**
 * 类描述：队列状态
 */
public class QueueStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private long consumerCount;
	private long dequeueCount;
	private long enqueueCount;
	private long queueSize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getConsumerCount() {
		return consumerCount;
	}

	public void setConsumerCount(long consumerCount) {
		this.consumerCount = consumerCount;
	}

	public long getDequeueCount() {
		return dequeueCount;
	}

	public void setDequeueCount(long dequeueCount) {
		this.dequeueCount = dequeueCount;
	}

	public long getEnqueueCount() {
		return enqueueCount;
	}

	public void setEnqueueCount(long enqueueCount) {
		this.enqueueCount = enqueueCount;
	}

	public long getQueueSize() {
		return queueSize;
	}

	public void setQueueSize(long queueSize) {
		this.queueSize = queueSize;
	}
}
