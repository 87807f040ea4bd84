/*
 * Hibernate entity for the run state of one task within a job, batch, process and data date. It
 * holds the run flag, start and end times, run time as text, an error id and message, and the
 * task's name, script name and script type as its own columns. Lists of these sort by runFlag with
 * the greatest first, the same rule ProcessStatus uses. The uuid key is generated by Hibernate on
 * first save.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：任务运行状态
 */
@Entity
public class TaskStatus implements Serializable, Comparable<TaskStatus> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	private String jobId;
	private String batchId;
	private String processId;
	private String taskId;
	private Date dataDate;
	private String runFlag;
	private Date startTime;
	private Date endTime;
	private String runTime;
	private String errorId;
	private String errorMessage;
	/**
	 * These are plain columns rather than a relation to Task, so reading them needs no join, and
	 * they keep whatever value was written to this row.
	 */
	private String taskName;
	private String scriptName;
	private String scriptType;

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

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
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

	public String getErrorId() {
		return errorId;
	}

	public void setErrorId(String errorId) {
		this.errorId = errorId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public String getScriptType() {
		return scriptType;
	}

	public void setScriptType(String scriptType) {
		this.scriptType = scriptType;
	}

	/** 按运行状态降序 */
	public int compareTo(TaskStatus other) {
		// The swapped operands give descending order. The comparison goes character by character,
		// so "9" comes before "10", and a null runFlag on either side throws NullPointerException.
		return other.runFlag.compareTo(runFlag);
	}
}
