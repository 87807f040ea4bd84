/*
 * Serializable value object holding a snapshot of a message broker: name, version, data directory,
 * memory limit and memory use as text, a VM URL, and consumer and connection counts. It carries no
 * logic.
 */
package com.valvito.mq.monitor.model;

import java.io.Serializable;

/**
 * 类描述：消息服务器状态
 */
public class MqStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brokerName;
	private String brokerVersion;
	private String dataDirectory;
	private String memoryLimit;
	/**
	 * Stored as text, not as a number, so callers must parse it before comparing values.
	 */
	private String memoryPercentUsage;
	private String vMURL;
	private long counsumerSize;
	private int connectSize;

	public String getBrokerName() {
		return brokerName;
	}

	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	public String getBrokerVersion() {
		return brokerVersion;
	}

	public void setBrokerVersion(String brokerVersion) {
		this.brokerVersion = brokerVersion;
	}

	public String getDataDirectory() {
		return dataDirectory;
	}

	public void setDataDirectory(String dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	public String getMemoryLimit() {
		return memoryLimit;
	}

	public void setMemoryLimit(String memoryLimit) {
		this.memoryLimit = memoryLimit;
	}

	public String getMemoryPercentUsage() {
		return memoryPercentUsage;
	}

	public void setMemoryPercentUsage(String memoryPercentUsage) {
		this.memoryPercentUsage = memoryPercentUsage;
	}

	/**
	 * JavaBeans introspection derives the property name vMURL from getvMURL and setvMURL, so
	 * renaming these accessors changes the name that bean-based tools see.
	 */
	public String getvMURL() {
		return vMURL;
	}

	public void setvMURL(String vMURL) {
		this.vMURL = vMURL;
	}

	public long getCounsumerSize() {
		return counsumerSize;
	}

	public void setCounsumerSize(long counsumerSize) {
		this.counsumerSize = counsumerSize;
	}

	public int getConnectSize() {
		return connectSize;
	}

	public void setConnectSize(int connectSize) {
		this.connectSize = connectSize;
	}
}
