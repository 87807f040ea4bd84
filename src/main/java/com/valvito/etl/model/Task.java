/*
 * Hibernate entity for one task: a business taskId, name, description, the script it runs and that
 * script's type, plus its task type and server. The task type and server are many-to-one relations
 * loaded eagerly, so a loaded Task already holds its TaskType and Server. The uuid key is
 * generated by Hibernate on first save.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：任务
 */
@Entity
public class Task implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	/**
	 * Business id, distinct from the generated uuid key.
	 */
	private String taskId;
	private String taskName;
	private String taskDesc;
	private String scriptName;
	private String scriptType;
	/**
	 * Eager fetching loads the type together with the task, so reading it after the session closes
	 * does not need a lazy load.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	private TaskType taskType;
	/**
	 * Also eager; many tasks may point at the same Server row.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	private Server server;
	private Date createTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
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

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
