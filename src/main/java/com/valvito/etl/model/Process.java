/*
 * JPA entity for a task group: a generated uuid key, the processId string, a name, useText, and
 * creation and end dates, all mapped by field access.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：任务组
 */
@Entity
public class Process implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's "uuid" generator assigns this 32-character hex string on first save.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	/**
	 * ProcessBatch and ProcessHisDetailInfo carry a processId string column of the same name; no
	 * association is mapped between them.
	 */
	private String processId;
	private String processName;
	private String useText;
	private Date createTime;
	private Date endDate;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getUseText() {
		return useText;
	}

	public void setUseText(String useText) {
		this.useText = useText;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
