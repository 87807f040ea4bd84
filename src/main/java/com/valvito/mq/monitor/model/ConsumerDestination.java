/*
 * Serializable value object describing one consumer of a message queue: its client id, the
 * destination name, whether it is active, its enqueue, dispatch and dequeue counters, its session
 * id and its pending queue size. It has no logic, and its values are set through the setters.
 */
package com.valvito.mq.monitor.model;

import java.io.Serializable;

/**
 * 类描述：队列的消费者
 */
public class ConsumerDestination implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clientId;
	private String destinationName;
	private boolean active;
	private long dequeueCount;
	private long dispatchCount;
	private long enqueueCount;
	private long sessionId;
	/**
	 * An int while the counters above are long, so this field holds only values up to
	 * Integer.MAX_VALUE.
	 */
	private int pendingQueueSize;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public long getDequeueCount() {
		return dequeueCount;
	}

	public void setDequeueCount(long dequeueCount) {
		this.dequeueCount = dequeueCount;
	}

	public long getDispatchCount() {
		return dispatchCount;
	}

	public void setDispatchCount(long dispatchCount) {
		this.dispatchCount = dispatchCount;
	}

	public long getEnqueueCount() {
		return enqueueCount;
	}

	public void setEnqueueCount(long enqueueCount) {
		this.enqueueCount = enqueueCount;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public int getPendingQueueSize() {
		return pendingQueueSize;
	}

	public void setPendingQueueSize(int pendingQueueSize) {
		this.pendingQueueSize = pendingQueueSize;
	}
}
