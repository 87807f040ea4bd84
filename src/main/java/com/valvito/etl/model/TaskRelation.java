/*
 * Hibernate entity for one dependency between tasks: it pairs taskId with previousTaskId, and each
 * side carries its own process id, so one link can join tasks in different processes. The batch id
 * scopes the link. All ids are plain strings, so the mapping declares no relation or foreign key,
 * and the uuid key is generated by Hibernate on first save.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：任务关系
 */
@Entity
public class TaskRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	private String processId;
	private String previousProcessId;
	private String taskId;
	private String previousTaskId;
	private String batchId;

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

	public String getPreviousProcessId() {
		return previousProcessId;
	}

	public void setPreviousProcessId(String previousProcessId) {
		this.previousProcessId = previousProcessId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getPreviousTaskId() {
		return previousTaskId;
	}

	public void setPreviousTaskId(String previousTaskId) {
		this.previousTaskId = previousTaskId;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}
}
