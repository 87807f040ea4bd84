/*
 * Runs jobs end to end through the scheduling engine and the message broker, with a TestCell
 * answering for one server and recording what it received, such as management_scheduler:RUN_T1.
 * Each test builds a fixture batch, makes its job with makeJobByBatchId and starts it as the
 * console would, through MonitorAction or CheckAction. It then polls the stored statuses with
 * await until the engine reaches the expected state. The cases are ordered runs over several data
 * dates, failure and restart, stop and continue, a pretreatment parameter, a server check, a join
 * reached over two finished tasks, a batch with no task groups, and a success for a task the job
 * does not hold.
 */
package com.valvito.etl.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvito.etl.Fixtures;
import com.valvito.etl.action.CheckAction;
import com.valvito.etl.action.MonitorAction;
import com.valvito.etl.action.TaskStatusAction;
import com.valvito.etl.action.Web;
import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.dispatch.management.SchedulerLogic;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.BatchParam;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchHisDetailInfoService;
import com.valvito.etl.service.BatchParamService;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.TaskHisDetailInfoService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskService;
import com.valvito.etl.service.TaskStatusService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MapMessage;
import javax.jms.Session;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** Jobs run through the real engine and broker; TestCell answers in the executor's place. */
public class JobRunTest {

	/**
	 * Milliseconds in a day, used both to truncate the current time to a day and to step data
	 * dates.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private final BatchStatusService batchStatusService = Fixtures.bean("batchStatusService");
	private final TaskStatusService taskStatusService = Fixtures.bean("taskStatusService");

	/**
	 * Polls every 100 ms for up to 30 seconds and fails with "timed out" once the deadline passes
	 * while the condition is still false; exceptions from the condition propagate.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	/** Data dates are whole days, as the console's forms give them. */
	private static Date today() {
		// Integer division drops the time since midnight UTC: 1,700,000,000,000 ms is 19,675 whole
		// days, which gives 1,699,920,000,000 ms.
		return new Date(System.currentTimeMillis() / DAY * DAY);
	}

	/** Calls a MonitorAction method as the console does, and returns its reply. */
	private static String monitor(String method, String jobIds) throws Exception {
		Web.request("jobIds", jobIds);
		// Reflection lets each test name the console's method as a string; the action reads jobIds
		// from the request Web has just set up.
		MonitorAction.class.getMethod(method).invoke(new MonitorAction());
		return Web.reply();
	}

	private String makeJob(String batchId, Date dataDate, Date endDate) {
		Fixtures.batch(batchId, dataDate, endDate);
		batchStatusService.makeJobByBatchId(batchId, 1);
		// makeJobByBatchId is called with 1, and the tests expect the job id batchId_job_1.
		return batchId + "_job_1";
	}

	/** The job has moved past the end date and been reset to not started. */
	private boolean ended(String jobId, Date endDate) {
		BatchStatus job = batchStatusService.findBatchStatusByJobId(jobId);
		// Both checks are needed: the data date passes the end date before the run flag is reset,
		// so waiting for the date alone could return early.
		return job.getDataDate().after(endDate) && ETLContext.RUNFLG_STOP.equals(job.getRunFlag());
	}

	@Test
	public void aJobRunsEachDataDateOnceInRelationOrderAndEnds() throws Exception {
		final Date start = today();
		final String jobId = makeJob("RUN", start, new Date(start.getTime() + 2 * DAY));
		try (TestCell cell = new TestCell("RUN_srv", taskId -> "message_success")) {
			assertEquals("{\"result\":2}", monitor("startAndContinueMonitor", jobId));
			// The job is saved past its end date as "2", then set back to "0" by its reset
			await(() -> ended(jobId, new Date(start.getTime() + 2 * DAY)));
			List<String> sent = cell.received;
			// Three data dates, start through start plus two days, of four tasks each make 12
			// messages.
			assertEquals(12, sent.size());
			for (int day = 0; day < 3; day++) {
				List<String> run = sent.subList(day * 4, day * 4 + 4);
				assertEquals("management_scheduler:RUN_T1", run.get(0));
				// Within a day T1 goes first and T4 last, while T2 and T3 may arrive in either
				// order, so they are compared as a set.
				assertEquals(new HashSet<String>(Arrays.asList("management_scheduler:RUN_T2", "management_scheduler:RUN_T3")), new HashSet<String>(run.subList(1, 3)));
				assertEquals("management_scheduler:RUN_T4", run.get(3));
			}
		}
		BatchStatus job = batchStatusService.findBatchStatusByJobId(jobId);
		// After the last date the data date stands one day past the end, at start plus three days.
		assertEquals(new Date(start.getTime() + 3 * DAY), job.getDataDate());
		for (int day = 0; day < 3; day++) {
			Date asofdate = new Date(start.getTime() + day * DAY);
			// Each date's run time in the batch and task history starts with 00:00:0, so each run
			// took under ten seconds.
			assertTrue(Fixtures.<BatchHisDetailInfoService>bean("batchHisDetailInfoService").findBatchHisDetailInfoByMaxCount(jobId, asofdate).getRunTime().startsWith("00:00:0"));
			assertTrue(Fixtures.<TaskHisDetailInfoService>bean("taskHisDetailInfoService").findTaskHisDetailInfoByMaxCount(jobId, "RUN_P2", "RUN_T4", asofdate).getRunTime().startsWith("00:00:0"));
		}
	}

	@Test
	public void aFailedTaskMarksTaskGroupAndBatchFailedAndARestartRunsItAgain() throws Exception {
		final Date day = today();
		final String jobId = makeJob("ERR", day, day);
		final AtomicBoolean mended = new AtomicBoolean();
		// T2 fails until mended is set, so the restart below gets a success for it.
		try (TestCell cell = new TestCell("ERR_srv", taskId -> taskId.equals("ERR_T2") && !mended.get() ? "message_error" : "message_success")) {
			monitor("startAndContinueMonitor", jobId);
			await(() -> "-1".equals(taskStatusService.getTaskStatusAllBytaskId("ERR_T2", "ERR_P1", jobId).getRunFlag()));
			assertEquals("exit 1", taskStatusService.getTaskStatusAllBytaskId("ERR_T2", "ERR_P1", jobId).getErrorMessage());
			assertEquals("-1", batchStatusService.findBatchStatusByJobId(jobId).getRunFlag());
			assertEquals("-1", Fixtures.<ProcessStatusService>bean("processStatusService").findProcessStatusByprocessIdAndJobId("ERR_P1", jobId).getRunFlag());
			// T4 follows T2, so it must not have gone out while T2 failed.
			assertFalse(cell.received.contains("management_scheduler:ERR_T4"));

			mended.set(true);
			assertEquals("{\"result\":1}", monitor("restartMonitor", jobId));
			// The data date moving past the single day shows that the restarted run finished.
			await(() -> batchStatusService.findBatchStatusByJobId(jobId).getDataDate().after(day));
			assertTrue(cell.received.contains("management_scheduler:ERR_T4"));
		}
	}

	@Test
	public void stopSendsStopForTheRunningTasksAndAContinuedRunKeepsItsRunNumber() throws Exception {
		final String jobId = makeJob("STOP", today(), null);
		try (TestCell cell = new TestCell("STOP_srv", taskId -> null)) {
			monitor("startAndContinueMonitor", jobId);
			// Waits until T1 has run flag 1 before stopping, so there is a running task for the
			// stop message.
			await(() -> "1".equals(taskStatusService.getTaskStatusAllBytaskId("STOP_T1", "STOP_P1", jobId).getRunFlag()));
			assertEquals("{\"result\":1}", monitor("stopMonitor", jobId));
			await(() -> cell.received.contains("management_stop:STOP_T1"));
			await(() -> "0".equals(taskStatusService.getTaskStatusAllBytaskId("STOP_T1", "STOP_P1", jobId).getRunFlag()));
			// Once the stop has reached T1, its flag is back at 0 and the job's flag is 3.
			assertEquals("3", batchStatusService.findBatchStatusByJobId(jobId).getRunFlag());

			// T1 marked done and the job set back to not started: no new run number for the date
			TaskStatus first = taskStatusService.getTaskStatusAllBytaskId("STOP_T1", "STOP_P1", jobId);
			first.setRunFlag("2");
			taskStatusService.saverTaskStatus(first);
			BatchStatus job = batchStatusService.findBatchStatusByJobId(jobId);
			job.setRunFlag("0");
			batchStatusService.saveBatchStatus(job);
			monitor("startAndContinueMonitor", jobId);
			await(() -> cell.received.contains("management_scheduler:STOP_T2"));
			// The history for today still counts 1, so the continued run is recorded under the
			// first run's number.
			assertEquals(Integer.valueOf(1), Fixtures.<BatchHisDetailInfoService>bean("batchHisDetailInfoService").findBatchHisDetailInfoByMaxCount(jobId, today()).getCount());
		}
	}

	@Test
	public void aPretreatmentParameterSucceedsBeforeTheTasksGoOut() throws Exception {
		Fixtures.batch("PRE", today(), null);
		BatchParam param = new BatchParam();
		param.setBatchId("PRE");
		// The parameter's value, date +%d, is expected to go to PRE_srv before any task does.
		param.setParamId("@d");
		param.setParamType("1");
		param.setForecastType("1");
		param.setParamValue("date +%d");
		param.setServerId("PRE_srv");
		Fixtures.<BatchParamService>bean("batchParamService").saveBatchParam(param);
		batchStatusService.makeJobByBatchId("PRE", 1);
		try (TestCell cell = new TestCell("PRE_srv", taskId -> "message_success")) {
			monitor("startAndContinueMonitor", "PRE_job_1");
			// Five messages are awaited: the parameter and then the tasks; only the first two are
			// checked for order.
			await(() -> cell.received.size() >= 5);
			assertEquals("management_param:@d", cell.received.get(0));
			assertEquals("management_scheduler:PRE_T1", cell.received.get(1));
		}
	}

	/** The check status of each server, as checkAction_checkServerByPage shows them. */
	private static String checkStatuses(String ids) {
		Web.request("ids", ids, "page", "1", "rows", "10");
		new CheckAction().checkServerByPage();
		JSONArray rows = JSONObject.fromObject(Web.reply()).getJSONArray("rows");
		String statuses = "";
		for (int i = 0; i < rows.size(); i++) {
			// Builds text such as HB_srv=status HB2_srv=status in the order of the reply's rows.
			statuses += rows.getJSONObject(i).getString("serverId") + "=" + rows.getJSONObject(i).getString("checkStatus") + " ";
		}
		return statuses.trim();
	}

	@Test
	public void aServerCheckMarksAliveOnlyTheServerWhoseExecutorAnswers() throws Exception {
		Fixtures.batch("HB", today(), null);
		Fixtures.batch("HB2", today(), null);
		try (TestCell cell = new TestCell("HB_srv", taskId -> null)) {
			Web.request("ids", "HB_srv,HB2_srv");
			new CheckAction().startCheckServer();
			assertEquals("1", Web.reply());
			// Only HB_srv has a TestCell, so it reaches CHECK_SUCCESS while HB2_srv stays at
			// CHECK_RUNING; the text also relies on the page listing HB_srv first.
			await(() -> checkStatuses("HB_srv,HB2_srv").equals("HB_srv=" + ETLContext.CHECK_SUCCESS + " HB2_srv=" + ETLContext.CHECK_RUNING));
		}
	}

	@Test
	public void aTaskReachedThroughTwoFinishedTasksStartsOnce() throws Exception {
		final Date day = today();
		Fixtures.batch("DIA", day, day);
		// In DIA_P1: T1, then T2, then T3 after T2, and a new T5 after both T2 and T3
		TaskService tasks = Fixtures.bean("taskService");
		// DIA_T5 is a copy of DIA_T3 with its uuid cleared, so saving it yields a second task.
		Task t5 = tasks.findTaskByTaskId("DIA_T3");
		t5.setUuid(null);
		t5.setTaskId("DIA_T5");
		tasks.saveTask(t5);
		TaskRelationService relations = Fixtures.bean("taskRelationService");
		// Points T3's only predecessor relation at T2.
		relations.modifyTaskRelation("DIA_T2", relations.findPreTasks("DIA_T3", "DIA_P1").get(0).getUuid());
		relations.saveTaskRelation(Fixtures.taskRelation("DIA", "DIA_P1", "DIA_T5", "DIA_T2"));
		relations.saveTaskRelation(Fixtures.taskRelation("DIA", "DIA_P1", "DIA_T5", "DIA_T3"));
		batchStatusService.makeJobByBatchId("DIA", 1);
		final String jobId = "DIA_job_1";
		// With no permits, the answer for T1 blocks until the release below, which keeps T1
		// running while T2 and T3 are marked done.
		final Semaphore firstTaskEnds = new Semaphore(0);
		try (TestCell cell = new TestCell("DIA_srv", taskId -> {
			if (taskId.equals("DIA_T1")) {
				firstTaskEnds.acquireUninterruptibly();
			}
			return "message_success";
		})) {
			monitor("startAndContinueMonitor", jobId);
			await(() -> "1".equals(taskStatusService.getTaskStatusAllBytaskId("DIA_T1", "DIA_P1", jobId).getRunFlag()));
			// T2 and T3 marked done from the console while T1 runs
			for (String taskId : new String[] { "DIA_T2", "DIA_T3" }) {
				Web.request("taskId", taskId, "processId", "DIA_P1", "jobId", jobId, "status", "1");
				new TaskStatusAction().recoverStatus();
			}
			// When T1 ends, both of T5's predecessors are already done, yet T5 must be sent only
			// once.
			firstTaskEnds.release();
			await(() -> batchStatusService.findBatchStatusByJobId(jobId).getDataDate().after(day));
			assertEquals(1, Collections.frequency(cell.received, "management_scheduler:DIA_T5"));
		}
	}

	@Test
	public void aJobWhoseDataDatesHoldNoTaskGroupRunsOnToItsEndDateAndEnds() throws Exception {
		final Date start = today();
		final Date end = new Date(start.getTime() + 2 * DAY);
		// The batch is saved directly with no task groups or tasks, so each data date has nothing
		// to run.
		Batch batch = new Batch();
		batch.setBatchId("EMPTY");
		batch.setBatchName("batch EMPTY");
		batch.setDataDate(start);
		batch.setEndDate(end);
		Fixtures.<BatchService>bean("batchService").saveBatch(batch);
		batchStatusService.makeJobByBatchId("EMPTY", 1);
		monitor("startAndContinueMonitor", "EMPTY_job_1");
		await(() -> ended("EMPTY_job_1", end));
		// The extra second gives the engine time to act again if it would; the job must still be
		// at rest afterwards.
		Thread.sleep(1000);
		BatchStatus job = batchStatusService.findBatchStatusByJobId("EMPTY_job_1");
		assertEquals("0", job.getRunFlag());
		// End plus one day: the job moved one day past its end date and no further.
		assertEquals(new Date(end.getTime() + DAY), job.getDataDate());
	}

	@Test
	public void aSuccessForATaskTheJobHasNoStatusForMarksTheJobAndItsTaskGroupFailed() throws Exception {
		final String jobId = makeJob("LOST", today(), null);
		try (TestCell cell = new TestCell("LOST_srv", taskId -> null)) {
			monitor("startAndContinueMonitor", jobId);
			await(() -> "1".equals(taskStatusService.getTaskStatusAllBytaskId("LOST_T1", "LOST_P1", jobId).getRunFlag()));
			// Sends a success straight to the queue for LOST_T9, a task the job has no status for,
			// the way an executor's reply would arrive.
			Connection connection = Fixtures.<ConnectionFactory>bean("connectionFactory").createConnection();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MapMessage success = session.createMapMessage();
			String[] properties = { "jobId", jobId, "batchId", "LOST", "processId", "LOST_P1", "taskId", "LOST_T9",
					"messageType", "management_scheduler", "messageStatus", "message_success" };
			for (int i = 0; i < properties.length; i += 2) {
				success.setStringProperty(properties[i], properties[i + 1]);
			}
			session.createProducer(session.createQueue("schedulerManagementDest")).send(success);
			session.close();
			await(() -> "-1".equals(batchStatusService.findBatchStatusByJobId(jobId).getRunFlag()));
			await(() -> "-1".equals(Fixtures.<ProcessStatusService>bean("processStatusService").findProcessStatusByprocessIdAndJobId("LOST_P1", jobId).getRunFlag()));
		}
	}

	@Test
	public void theNextTasksOfAFinishedTaskNameAJoinReachedOverTwoFinishedTasksOnce() {
		Fixtures.batch("JOIN", today(), null);
		// JOIN_T4 gets JOIN_T2 and JOIN_T3 as predecessors, written through the DAO inside a
		// transaction.
		Fixtures.inTransaction(() -> {
			for (String previous : new String[] { "JOIN_T2", "JOIN_T3" }) {
				Fixtures.<TaskRelationDao>bean("taskRelationDao").insertOrUpdateTaskRelation(Fixtures.taskRelation("JOIN", "JOIN_P1", "JOIN_T4", previous));
			}
		});
		batchStatusService.makeJobByBatchId("JOIN", 1);
		// With T1, T2 and T3 all at run flag 2, T4 is reachable from T1 over both T2 and T3, yet
		// the next tasks must name it once.
		for (String taskId : new String[] { "JOIN_T1", "JOIN_T2", "JOIN_T3" }) {
			TaskStatus status = taskStatusService.getTaskStatusAllBytaskId(taskId, "JOIN_P1", "JOIN_job_1");
			status.setRunFlag("2");
			taskStatusService.saverTaskStatus(status);
		}
		assertEquals(Arrays.asList("JOIN_T4"), new SchedulerLogic().findnextTasks("JOIN_P1", "JOIN_job_1", "JOIN_T1"));
	}
}
