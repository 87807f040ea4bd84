/*
 * JPA entity for a batch, mapped by field access because @Id sits on a field, with a generated
 * string uuid as primary key. batchId is the business key that BatchDaoImpl filters, sorts and
 * looks up by.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：批次
 */
@Entity
public class Batch implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's "uuid" strategy assigns a 32-character hex string on first save; until then the
	 * field is null.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	/**
	 * The other entities here carry a batchId column of the same name as a plain string, not a
	 * mapped association, so changing this value does not cascade.
	 */
	private String batchId;
	private String batchName;
	private Date dataDate;
	private Date endDate;
	private String runFlag;
	private String useText;
	private Date createTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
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
}
