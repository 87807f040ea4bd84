/*
 * Makes a job for the WS fixture batch and drives TaskStatusAction on task WS_T2 of WS_P1. toForm
 * loads the status by uuid into the request, and save with run flag -1 keeps the submitted error
 * message. recoverStatus with status 1 then sets the run flag to 2 and empties the message.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;

import com.valvito.etl.Fixtures;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.TaskStatusService;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class TaskStatusActionTest {

	private final TaskStatusService taskStatusService = Fixtures.bean("taskStatusService");

	/**
	 * Reads the status from the service on each call, so each check sees what the action stored.
	 */
	private TaskStatus status() {
		return taskStatusService.findTaskStatusByProcessIdAndBatchIdAndTaskId("WS_P1", "WS_job_1", "WS_T2");
	}

	@Test
	public void saveKeepsTheErrorOfAFailedTaskAndRecoverMarksItDone() {
		Fixtures.batch("WS", new Date(), new Date());
		Fixtures.<BatchStatusService>bean("batchStatusService").makeJobByBatchId("WS", 1);
		TaskStatus status = status();
		HttpServletRequest request = Web.request("uuid", status.getUuid());
		assertEquals("toform", new TaskStatusAction().toForm());
		assertEquals(status.getUuid(), ((TaskStatus) request.getAttribute("taskStatus")).getUuid());

		Web.request("uuid", status.getUuid(), "jobId", "WS_job_1", "batchId", "WS", "processId", "WS_P1", "taskId", "WS_T2",
				"runFlag", "-1", "errorMessage", "boom", "startTime", "2026-12-01 08:00:00");
		new TaskStatusAction().save();
		assertEquals("1", Web.reply());
		assertEquals("boom", status().getErrorMessage());

		Web.request("jobId", "WS_job_1", "processId", "WS_P1", "taskId", "WS_T2", "status", "1");
		new TaskStatusAction().recoverStatus();
		assertEquals("1", Web.reply());
		assertEquals("2", status().getRunFlag());
		assertEquals("", status().getErrorMessage());
	}
}
