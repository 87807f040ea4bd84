/*
 * Drives TaskAction through Web requests on Fixtures data and reads each reply the action writes.
 * The checks cover save taking the task name from the script's file name without its extension,
 * checkunique answering "1" for the lower-cased id of the saved task, and remove refusing a task
 * that still has relations.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valvito.etl.Fixtures;
import com.valvito.etl.model.Task;
import com.valvito.etl.service.TaskService;

import java.util.Date;

import org.junit.Test;

public class TaskActionTest {

	private final TaskService taskService = Fixtures.bean("taskService");

	/**
	 * Sends the ids as the uuids parameter, here task ids, and returns the reply: "1" when removal
	 * is refused and an empty reply when the task is gone, as the assertions below show.
	 */
	private static String remove(String taskIds) {
		Web.request("uuids", taskIds);
		new TaskAction().remove();
		return Web.reply();
	}

	@Test
	public void savesATaskNamedAfterItsScriptAndRefusesToRemoveOneThatStillHasRelations() {
		Fixtures.batch("WT", new Date(), new Date());
		// The script's directory holds a dot, yet only the file name counts: /opt/etl.d/load_x.sh
		// gives load_x.
		Web.request("taskId", "WT_T5", "taskDesc", "装载", "scriptName", "/opt/etl.d/load_x.sh", "scriptType", "1", "server", "WT_srv", "taskType", "WT_type");
		new TaskAction().save();
		assertEquals("1", Web.reply());
		Task task = taskService.findTaskByTaskId("WT_T5");
		assertEquals("load_x", task.getTaskName());
		assertEquals("WT_srv", task.getServer().getServerId());
		assertEquals("WT_type", task.getTaskType().getTaskTypeId());

		Web.request("taskId", "wt_t5");
		new TaskAction().checkunique();
		assertEquals("1", Web.reply());

		// WT_T1 comes from the fixture batch and still has relations, so it stays; WT_T5 was just
		// saved with none and is removed.
		assertEquals("1", remove("WT_T1"));
		assertNotNull(taskService.findTaskByTaskId("WT_T1"));
		assertEquals("", remove("WT_T5"));
		assertNull(taskService.findTaskByTaskId("WT_T5"));
	}

	@Test
	public void namesATaskAfterItsScriptWhenADirectoryHoldsASpaceOrADot() {
		Fixtures.batch("WV", new Date(), new Date());
		// A Windows path with a space and no extension, then a Unix path whose directory has a
		// dot; both must give the file's base name.
		Web.request("taskId", "WV_T5", "scriptName", "C:\\Program Files\\etl\\load_y", "scriptType", "1", "server", "WV_srv", "taskType", "WV_type");
		new TaskAction().save();
		assertEquals("load_y", taskService.findTaskByTaskId("WV_T5").getTaskName());
		Web.request("taskId", "WV_T6", "scriptName", "/opt/etl.d/load_z", "scriptType", "1", "server", "WV_srv", "taskType", "WV_type");
		new TaskAction().save();
		assertEquals("load_z", taskService.findTaskByTaskId("WV_T6").getTaskName());
	}
}
