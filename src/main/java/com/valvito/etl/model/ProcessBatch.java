/*
 * JPA link entity pairing a batchId with a processId as two plain strings under a generated uuid
 * key; nothing here stops the same pair from being stored twice.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：任务组与批次
 */
@Entity
public class ProcessBatch implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	/**
	 * Neither column is a mapped association, so deleting a Batch or a Process does not remove
	 * these rows through JPA.
	 */
	private String batchId;
	private String processId;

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

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}
}
