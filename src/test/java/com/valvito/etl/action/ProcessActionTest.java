/*
 * Tests the save and remove replies of ProcessAction by calling the named method reflectively on a
 * fresh action with its own request.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valvito.etl.Fixtures;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessService;

import java.util.Date;

import org.junit.Test;

public class ProcessActionTest {

	private final ProcessService processService = Fixtures.bean("processService");

	private static String call(String method, String... params) throws Exception {
		Web.request(params);
		// getMethod with no parameter types finds only a public no-argument method, so method must
		// name one.
		ProcessAction.class.getMethod(method).invoke(new ProcessAction());
		return Web.reply();
	}

	@Test
	public void saveRepliesByProcessIdAndRemoveIsRefusedWhileAJobHoldsTheGroup() throws Exception {
		assertEquals("1", call("save", "processId", "WP_new", "processName", "新任务组"));
		// The same processId again replies 2.
		assertEquals("2", call("save", "processId", "WP_new", "processName", "again"));

		Fixtures.batch("WP", new Date(), new Date());
		Fixtures.<BatchStatusService>bean("batchStatusService").makeJobByBatchId("WP", 1);
		// P1 has a status in WP_job_1, so remove replies 2 and keeps the group; WP_new belongs to
		// no job, so it is removed with reply 1.
		assertEquals("2", call("remove", "uuid", processService.findProcessByprocessId("WP_P1").getUuid()));
		assertNotNull(processService.findProcessByprocessId("WP_P1"));
		assertEquals("1", call("remove", "uuid", processService.findProcessByprocessId("WP_new").getUuid()));
		assertNull(processService.findProcessByprocessId("WP_new"));
	}
}
