/*
 * Hibernate entity describing one executor server: its business id, name, address, port, login,
 * type, and the check status that the server service writes during a connection check. The uuid
 * primary key is generated by Hibernate on first save. It is separate from serverId, which is the
 * key the service uses to look servers up.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：服务器（执行端）
 */
@Entity
public class Server implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	private String serverId;
	private String serverName;
	private String serverUrl;
	/**
	 * Kept as text, so any numeric range check must be done by the code that reads it.
	 */
	private String serverPort;
	private String serverUserName;
	private String serverPassWord;
	private String serverType;
	/**
	 * ServerServiceImpl sets ETLContext.CHECK_RUNING when it sends a check message and
	 * ETLContext.CHECK_SUCCESS when a heartbeat arrives.
	 */
	private String checkStatus;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerUserName() {
		return serverUserName;
	}

	public void setServerUserName(String serverUserName) {
		this.serverUserName = serverUserName;
	}

	public String getServerPassWord() {
		return serverPassWord;
	}

	public void setServerPassWord(String serverPassWord) {
		this.serverPassWord = serverPassWord;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}
}
