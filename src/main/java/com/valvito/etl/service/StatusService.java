/*
 * Declares a single operation that updates task status from a MessageTask.
 */
package com.valvito.etl.service;

import com.valvito.etl.entity.MessageTask;

public interface StatusService {
	
	/**
	 * 更新任务状态
	 * @param messageTask
	 */
	public void updateTaskStatus(MessageTask messageTask);
}
