/*
 * Exercises TaskRelationAction on the WTR and WHT fixture batches. It checks checkPreTask's answer
 * codes, saving predecessors from a comma list that repeats an id, and listing relations sorted by
 * predecessor description. It also lists the tasks of a type and checks that a head task saved
 * with no predecessors joins the top unfinished tasks of its task group in the job.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;

import com.valvito.etl.Fixtures;

import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.TaskRelationService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class TaskRelationActionTest {

	/**
	 * Asks whether previous, a comma list, may precede taskId in WTR_P1; the codes seen below are
	 * 2 for a task naming itself, 0 for WTR_T1 before WTR_T2, and 1 for WTR_T2 and WTR_T3 before
	 * WTR_T4.
	 */
	private static String checkPreTask(String taskId, String previous) {
		Web.request("processId", "WTR_P1", "taskNamedq", taskId, "taskIdOptionValues", previous);
		new TaskRelationAction().checkPreTask();
		return Web.reply();
	}

	@Test
	public void savesPredecessorsOnceAndListsTasksByType() {
		Fixtures.batch("WTR", new Date(), new Date());
		assertEquals("2", checkPreTask("WTR_T4", "WTR_T4"));
		assertEquals("0", checkPreTask("WTR_T2", "WTR_T1"));
		assertEquals("1", checkPreTask("WTR_T4", "WTR_T2,WTR_T3"));

		// WTR_T2 appears twice, yet the listing below counts two relations, so the repeated id is
		// saved once.
		Web.request("processId", "WTR_P1", "taskNamedq", "WTR_T4", "taskIdOptionValues", "WTR_T2,WTR_T3,WTR_T2", "uuid", "");
		new TaskRelationAction().saveRealtionTask();
		assertEquals("1", Web.reply());
		Web.request("processId", "WTR_P1", "taskId", "WTR_T4", "page", "1", "rows", "10", "sort", "pretaskDesc", "order", "asc");
		new TaskRelationAction().findAllTaskRelation();
		JSONObject reply = JSONObject.fromObject(Web.reply());
		assertEquals(2, reply.getInt("total"));
		assertEquals("WTR_T2", reply.getJSONArray("rows").getJSONObject(0).getString("previoustaskId"));

		Web.request("taskType", "WTR_type");
		new TaskRelationAction().tasksClassification();
		assertEquals(4, JSONArray.fromObject(Web.reply()).size());
	}

	@Test
	public void aHeadTaskSavedWithoutPredecessorsIsStartedWithItsGroup() {
		Fixtures.batch("WHT", new Date(), new Date());
		Fixtures.<BatchStatusService>bean("batchStatusService").makeJobByBatchId("WHT", 1);
		Web.request("processId", "WHT_P2", "taskNamedq", "WHT_T1", "taskIdOptionValues", "", "uuid", "");
		new TaskRelationAction().saveRealtionTask();
		// WHT_T4 is expected beside WHT_T1; the list is sorted so the check does not depend on the
		// service's order.
		List<String> top = Fixtures.<TaskRelationService>bean("taskRelationService").findTopUnfinishedTasks("WHT_P2", "WHT_job_1");
		Collections.sort(top);
		assertEquals(Arrays.asList("WHT_T1", "WHT_T4"), top);
	}
}
