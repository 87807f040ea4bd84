/*
 * Hibernate entity recording how one process ran for a job, batch and data date: a run flag, start
 * and end times, and a run time kept as text. Instances order by runFlag, so a sorted list puts
 * the greatest flag first. The uuid key comes from Hibernate's uuid generator on first save.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：任务组运行状态
 */
@Entity
public class ProcessStatus implements Serializable, Comparable<ProcessStatus> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	private String jobId;
	private String batchId;
	private String processId;
	private Date dataDate;
	private String runFlag;
	private Date startTime;
	private Date endTime;
	private String runTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public Date getDataDate() {
		return dataDate;
	}

	public void setDataDate(Date dataDate) {
		this.dataDate = dataDate;
	}

	public String getRunFlag() {
		return runFlag;
	}

	public void setRunFlag(String runFlag) {
		this.runFlag = runFlag;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	/** 按运行状态降序 */
	public int compareTo(ProcessStatus other) {
		// The operands are swapped to give descending order, and runFlag is compared as a string:
		// "3" sorts before "1", and "9" before "10" because the match goes character by character.
		// A null runFlag on either object throws NullPointerException.
		return other.runFlag.compareTo(runFlag);
	}
}
