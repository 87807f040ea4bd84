/*
 * Serializable bag of String fields, each with a plain getter and setter and no validation or
 * defaults. EventMessageSend.send passes an instance to MessageConvert.toMessage and copies the
 * resulting key/value pairs into string properties of a JMS MapMessage.
 */
package com.valvito.etl.entity;

import java.io.Serializable;

/**
 * 类描述：调度与执行端之间传递的任务消息
 */
public class MessageTask implements Serializable {

	/**
	 * Kept fixed so serialized instances still deserialize after compatible field changes;
	 * changing it makes previously serialized messages unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The identifiers are free-form strings; nothing here checks that jobId, batchId, processId or
	 * taskId refer to existing rows.
	 */
	private String jobId;
	private String batchId;
	private String processId;
	private String processName;
	private String taskId;
	private String taskName;
	private String taskType;
	/**
	 * The connection fields are held exactly as set; this class neither checks nor transforms
	 * them.
	 */
	private String serverUrl;
	private String userName;
	private String pwd;
	private String scriptName;
	private String scriptType;
	/**
	 * result and errorInfo start as null, and nothing in this class fills them, so they stay null
	 * until a setter is called.
	 */
	private String result;
	private String errorInfo;
	private String messageType;
	private String messageStatus;
	/**
	 * asofDate is a String rather than a Date, so no date format is enforced here.
	 */
	private String asofDate;
	/**
	 * paramType, paramContext and preparamType are separate strings, and this class checks no link
	 * between them.
	 */
	private String paramType;
	private String paramContext;
	private String preparamType;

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

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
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

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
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

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	public String getAsofDate() {
		return asofDate;
	}

	public void setAsofDate(String asofDate) {
		this.asofDate = asofDate;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getParamContext() {
		return paramContext;
	}

	public void setParamContext(String paramContext) {
		this.paramContext = paramContext;
	}

	public String getPreparamType() {
		return preparamType;
	}

	public void setPreparamType(String preparamType) {
		this.preparamType = preparamType;
	}
}
