/*
 * JPA entity for the state of one run, keyed by a generated uuid and tied to a batch by the
 * batchId string. Its natural ordering sorts by runFlag, so a sorted list puts the highest flag
 * first.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：作业（批次的一次运行）状态
 */
@Entity
public class BatchStatus implements Serializable, Comparable<BatchStatus> {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by Hibernate's "uuid" generator on first save.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	private String jobId;
	private String jobName;
	private String batchId;
	private Date dataDate;
	private Date endDate;
	/**
	 * runFlag drives compareTo and must be non-null on both sides of any comparison, or sorting
	 * throws NullPointerException.
	 */
	private String runFlag;
	private Date startTime;
	private Date endTime;
	private Date createTime;
	private String useText;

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

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public Date getDataDate() {
		return dataDate;
	}

	public void setDataDate(Date dataDate) {
		this.dataDate = dataDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUseText() {
		return useText;
	}

	public void setUseText(String useText) {
		this.useText = useText;
	}

	/** 按运行状态降序 */
	public int compareTo(BatchStatus other) {
		// The arguments are swapped to reverse String order: with this.runFlag "1" and
		// other.runFlag "2", "2".compareTo("1") is positive, so the "2" status sorts first. The
		// comparison is lexicographic, so "10" lands between "2" and "1".
		return other.runFlag.compareTo(runFlag);
	}
}
