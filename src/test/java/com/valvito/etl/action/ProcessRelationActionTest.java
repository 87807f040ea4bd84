/*
 * Tests ProcessRelationAction on a fixture batch with one job: the form lists groups, save replies
 * 1 for a new relation and 2 for a repeat, the paged listing carries group names, and a new
 * predecessor gains a status in the existing job.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valvito.etl.Fixtures;
import com.valvito.etl.model.Process;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessService;
import com.valvito.etl.service.ProcessStatusService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.junit.Test;

public class ProcessRelationActionTest {

	private static String save(String... params) {
		Web.request(params);
		new ProcessRelationAction().save();
		return Web.reply();
	}

	@Test
	public void savesARelationOnceAndListsItWithTheGroupNames() {
		Fixtures.batch("WR", new Date(), new Date());
		Fixtures.<BatchStatusService>bean("batchStatusService").makeJobByBatchId("WR", 1);
		Process p3 = new Process();
		p3.setProcessId("WR_P3");
		p3.setProcessName("第三组");
		Fixtures.<ProcessService>bean("processService").saveProcess(p3);

		HttpServletRequest request = Web.request("batchId", "WR");
		assertEquals("toform", new ProcessRelationAction().toForm());
		// Checked as a lower bound, since the list may hold groups beyond WR's three.
		assertTrue(((List<?>) request.getAttribute("processlist")).size() >= 3);

		// processName and preprocessName carry group ids, not names; the same pair a second time
		// replies 2.
		assertEquals("1", save("batchId", "WR", "processName", "WR_P3", "preprocessName", "WR_P2"));
		assertEquals("2", save("batchId", "WR", "processName", "WR_P3", "preprocessName", "WR_P2"));

		Web.request("batchId", "WR", "page", "1", "rows", "10", "sort", "processName", "order", "desc");
		new ProcessRelationAction().findAllProcessRelation();
		JSONObject reply = JSONObject.fromObject(Web.reply());
		// Total 3: the fixture's P1 and P2 rows plus the new P3 row.
		assertEquals(3, reply.getInt("total"));
		JSONObject first = reply.getJSONArray("rows").getJSONObject(0);
		assertEquals("WR_P3", first.getString("processId"));
		assertEquals("第三组", first.getString("processName"));
		// The listing shows group names, so the predecessor appears as P2, the name Fixtures gave
		// it, while processId stays the id.
		assertEquals("P2", first.getString("preprocessName"));

		// a group that comes first in a new relation gets its status in the batch's job
		Process p4 = new Process();
		p4.setProcessId("WR_P4");
		Fixtures.<ProcessService>bean("processService").saveProcess(p4);
		// P4 is saved after the job was made and enters only as P3's predecessor.
		save("batchId", "WR", "processName", "WR_P3", "preprocessName", "WR_P4");
		assertNotNull(Fixtures.<ProcessStatusService>bean("processStatusService").findProcessStatusByprocessIdAndJobId("WR_P4", "WR_job_1"));
	}

	@Test
	public void aGroupSavedAsFirstWithAnEmptyPredecessorIsSavedOnce() {
		Fixtures.batch("WE", new Date(), new Date());
		Process p3 = new Process();
		p3.setProcessId("WE_P3");
		Fixtures.<ProcessService>bean("processService").saveProcess(p3);
		// An empty predecessor saves P3 as a first group, and the identical second save replies 2.
		assertEquals("1", save("batchId", "WE", "processName", "WE_P3", "preprocessName", ""));
		assertEquals("2", save("batchId", "WE", "processName", "WE_P3", "preprocessName", ""));
	}
}
