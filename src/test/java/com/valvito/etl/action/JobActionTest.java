/*
 * Tests JobAction with request parameters: making jobs for a fixture batch, paging them, checking
 * that a job id is taken, and saving a hand-made job that takes the next free id.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;

import com.valvito.etl.Fixtures;

import java.util.Date;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class JobActionTest {

	@Test
	public void makesJobsForABatchPagesThemAndSavesANewJobUnderTheNextId() {
		Fixtures.batch("WJ", new Date(), new Date());
		Web.request("batchId", "WJ", "count", "2");
		new JobAction().makeJobByBatchId();
		// Making jobs replies 1.
		assertEquals("1", Web.reply());
		Web.request("batchId", "WJ", "count", "2");
		// The same request is sent again, and the listing below still totals two jobs.
		new JobAction().makeJobByBatchId();

		// Page 1 with one row per page shows one row while total counts every job of the batch.
		Web.request("batchId", "WJ", "page", "1", "rows", "1", "order", "asc");
		new JobAction().findJobByBatch();
		JSONObject reply = JSONObject.fromObject(Web.reply());
		assertEquals(2, reply.getInt("total"));
		assertEquals(1, reply.getJSONArray("rows").size());

		Web.request("jobId", "WJ_job_2");
		new JobAction().checkunique();
		assertEquals("1", Web.reply());

		Web.request("batchId", "WJ", "jobName", "手工作业", "dataDate", "2026-12-01", "endDate", "2026-12-02", "runFlag", "0");
		new JobAction().save();
		// With jobs 1 and 2 in place, save replies with the new job's id, WJ_job_3.
		assertEquals("WJ_job_3", Web.reply());
		Web.request("jobId", "WJ_job_3");
		new JobAction().findJobByJobId();
		assertEquals("手工作业", JSONArray.fromObject(Web.reply()).getJSONObject(0).getString("jobName"));
	}

	@Test
	public void aPageBeyondTheLastJobIsEmpty() {
		Fixtures.batch("WK", new Date(), new Date());
		Web.request("batchId", "WK", "count", "1");
		new JobAction().makeJobByBatchId();
		Web.request("batchId", "WK", "page", "2", "rows", "10");
		// Page 2 of size 10 starts past the only job, so rows are empty while total still counts
		// it.
		new JobAction().findJobByBatch();
		JSONObject reply = JSONObject.fromObject(Web.reply());
		assertEquals(1, reply.getInt("total"));
		assertEquals(0, reply.getJSONArray("rows").size());
	}
}
