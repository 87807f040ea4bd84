/*
 * JPA entity for one logged operation: type, code, content, target object id and source IP as
 * strings, plus operTime, under a generated uuid key mapped by field access.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：操作日志
 */
@Entity
public class OperationHisLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's "uuid" strategy sets this on first save; it is null before.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	private String operType;
	private String operCode;
	private String operContent;
	/**
	 * objectId is an unmapped plain string, so nothing here checks or follows the object it names.
	 */
	private String objectId;
	private String operIp;
	private Date operTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getOperCode() {
		return operCode;
	}

	public void setOperCode(String operCode) {
		this.operCode = operCode;
	}

	public String getOperContent() {
		return operContent;
	}

	public void setOperContent(String operContent) {
		this.operContent = operContent;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getOperIp() {
		return operIp;
	}

	public void setOperIp(String operIp) {
		this.operIp = operIp;
	}

	public Date getOperTime() {
		return operTime;
	}

	public void setOperTime(Date operTime) {
		this.operTime = operTime;
	}
}
