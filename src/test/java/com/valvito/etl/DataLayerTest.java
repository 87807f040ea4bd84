/*
 * Exercises the scheduler's data layer on batches built by Fixtures: making jobs and their status
 * rows from a batch, walking group and task relations, checking a relation graph for cycles,
 * choosing runnable work, and cascading removals. Each test builds its own batch under a distinct
 * id prefix, so rows from other tests in the shared database do not collide. Extra relation rows
 * are written straight through the DAOs inside Fixtures.inTransaction, while every lookup goes
 * through the services or SchedulerContorl.
 */
package com.valvito.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.dispatch.management.SchedulerContorl;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.BatchParam;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.Process;
import com.valvito.etl.model.ProcessRelation;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchParamService;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.SchedulerParamService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.etl.util.ConfigCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DataLayerTest {

	private final BatchStatusService batchStatusService = Fixtures.bean("batchStatusService");

	@Test
	public void makeJobByBatchIdCreatesJobsWithTheirStatusesAndParams() {
		Fixtures.batch("MJ", new Date(), new Date());
		BatchParam param = new BatchParam();
		param.setBatchId("MJ");
		param.setParamId("p_date");
		param.setParamValue("v");
		Fixtures.<BatchParamService>bean("batchParamService").saveBatchParam(param);

		// Makes two jobs for batch MJ; as the asserts below show, a job id is the batch id, then
		// _job_, then a counter starting at 1.
		batchStatusService.makeJobByBatchId("MJ", 2);

		for (String jobId : new String[] { "MJ_job_1", "MJ_job_2" }) {
			BatchStatus job = batchStatusService.findBatchStatusByJobId(jobId);
			assertEquals("MJ", job.getBatchId());
			// The job name is copied from the batch name, which Fixtures sets to "batch " plus the
			// id, and a new job starts with run flag "0".
			assertEquals("batch MJ", job.getJobName());
			assertEquals("0", job.getRunFlag());
			// Each job gets one status per group (P1 and P2) and one per task: T1 to T3 in P1 plus
			// T4 in P2 make four.
			assertEquals(2, Fixtures.<ProcessStatusService>bean("processStatusService").findProcessStatusByJobId(jobId).size());
			List<TaskStatus> tasks = Fixtures.<TaskStatusService>bean("taskStatusService").findTaskStatusByJobId(jobId);
			assertEquals(4, tasks.size());
			List<SchedulerParam> params = Fixtures.<SchedulerParamService>bean("schedulerParamService").findSchedulerParamByJobId(jobId);
			assertEquals(1, params.size());
			// The batch parameter saved above is copied into each job as a scheduler parameter.
			assertEquals("p_date", params.get(0).getParamId());
		}
		// After jobs 1 and 2 the result is MJ_job_3, and a batch with no jobs gets NONE_job_1, so
		// this returns the next free id, not the highest one in use.
		assertEquals("MJ_job_3", batchStatusService.findMaxJobIdByBatch("MJ"));
		assertEquals("NONE_job_1", batchStatusService.findMaxJobIdByBatch("NONE"));
	}

	@Test
	public void relationLookupsFindFirstNextAndPreviousTasksAndGroups() {
		Fixtures.batch("RL", new Date(), new Date());
		SchedulerContorl control = Fixtures.bean("schedulerContorl");
		// P1's relation row has a null predecessor, which makes it the batch's first group; P2
		// names P1 as its predecessor.
		assertEquals(Collections.singletonList("RL_P1"), processIds(control.getFirstProcess("RL")));
		assertEquals(Collections.singletonList("RL_P2"), processIds(control.getNextProcess("RL_P1", "RL")));
		assertEquals(Collections.singletonList("RL_P1"), processIds(control.getPreProcess("RL_P2", "RL")));
		// Within P1, T1 is the only task with no predecessor; T2 and T3 both name T1, so both come
		// next.
		assertEquals(Collections.singletonList("RL_T1"), taskIds(control.getFirstTasks("RL_P1", "RL")));
		List<String> next = taskIds(control.getNextTasks("RL_T1", "RL_P1", "RL"));
		// Sorted because the order of the next tasks is not part of the check.
		Collections.sort(next);
		assertEquals(Arrays.asList("RL_T2", "RL_T3"), next);
		assertEquals(Collections.singletonList("RL_T1"), taskIds(control.getPreTasks("RL_T2", "RL_P1", "RL")));
	}

	@Test
	public void configCheckPassesTheFixtureAndFindsACycleOfTasks() {
		Fixtures.batch("CC", new Date(), new Date());
		ConfigCheck check = new ConfigCheck();
		// The fixture graph has no cycle, so each check replies with the id it checked followed by
		// the success text.
		assertEquals("CC : 校检成功", check.ProcessconfigCheck("CC"));
		assertEquals("CC_P1 : 校检成功", check.TaskconfigCheck("CC_P1"));
		Fixtures.inTransaction(() -> {
			TaskRelationDao taskRelations = Fixtures.bean("taskRelationDao");
			// Makes T2 and T3 each the predecessor of the other, a two-task cycle in P1.
			for (String[] pair : new String[][] { { "CC_T2", "CC_T3" }, { "CC_T3", "CC_T2" } }) {
				TaskRelation relation = new TaskRelation();
				relation.setBatchId("CC");
				relation.setProcessId("CC_P1");
				relation.setTaskId(pair[0]);
				relation.setPreviousTaskId(pair[1]);
				taskRelations.insertOrUpdateTaskRelation(relation);
			}
		});
		// Only the start is compared, because the failure text goes on after this prefix.
		assertTrue(check.TaskconfigCheck("CC_P1").startsWith("CC_P1 : 校检失败"));
	}

	@Test
	public void aTaskInTwoGroupsGetsAStatusInEachAndGroupsPickOnlyRunnableWork() throws Exception {
		Fixtures.batch("TG", new Date(), new Date());
		// Three-element rows are task relations and two-element rows are group relations: T1 also
		// heads P2, P3 gets a null row then a P1 row, and P4 gets the same two rows in the other
		// order.
		relations("TG", new String[][] { { "TG_P2", "TG_T1", null }, { "TG_P3", null }, { "TG_P3", "TG_P1" }, { "TG_P4", "TG_P1" },
				{ "TG_P4", null } });
		// The job is made after those rows exist, so T1 gets a status in both P1 and P2.
		batchStatusService.makeJobByBatchId("TG", 1);
		TaskRelationService taskRelations = Fixtures.bean("taskRelationService");
		List<String> p2 = taskRelations.findTopUnfinishedTasks("TG_P2", "TG_job_1");
		Collections.sort(p2);
		// P2's unfinished heads are T4 from the fixture and T1 from the row added above.
		assertEquals(Arrays.asList("TG_T1", "TG_T4"), p2);
		// T2 comes in after the job was made, so it has no status in this job: as head and as
		// predecessor it is left out
		relations("TG", new String[][] { { "TG_P2", "TG_T2", null }, { "TG_P2", "TG_T3", "TG_T2" } });
		p2 = taskRelations.findTopUnfinishedTasks("TG_P2", "TG_job_1");
		Collections.sort(p2);
		assertEquals(Arrays.asList("TG_T1", "TG_T4"), p2);
		// P3 and P4 wait for P1 whatever the order of their relation rows
		ProcessRelationService processRelations = Fixtures.bean("processRelationService");
		// Only P1 is runnable: P2 follows P1 in the fixture, and P3 and P4 each have a P1 row
		// beside their null one.
		assertEquals(Collections.singletonList("TG_P1"), processRelations.findTopUnfinishedProcess("TG_job_1", "TG"));
	}

	@Test
	public void nextTasksStayInTheirGroupAndRemovalsTakeTheRowsOfWhatTheyRemove() {
		Batch batch = Fixtures.batch("RM", new Date(), new Date());
		// T4 is made to follow T1 inside P2, so T1 also has a successor in a second group.
		relations("RM", new String[][] { { "RM_P2", "RM_T4", "RM_T1" } });
		batchStatusService.makeJobByBatchId("RM", 1);
		SchedulerContorl control = Fixtures.bean("schedulerContorl");
		List<String> next = taskIds(control.getNextTasks("RM_T1", "RM_P1", "RM"));
		Collections.sort(next);
		// T1's next tasks in P1 are only T2 and T3; T4, which follows T1 in P2, is left out.
		assertEquals(Arrays.asList("RM_T2", "RM_T3"), next);

		TaskRelationService taskRelations = Fixtures.bean("taskRelationService");
		TaskStatusService taskStatuses = Fixtures.bean("taskStatusService");
		// After removing T3 from P1, the lookup by task id still finds one row for T3, and only T1
		// and T2 keep statuses in P1 for job 1.
		taskRelations.removeTaskStatusByProperty("RM_P1", "RM_T3");
		assertEquals(1, taskRelations.findTaskById("RM_T3").size());
		assertEquals(Arrays.asList("RM_T1", "RM_T2"), statusTaskIds(taskStatuses.findTaskStatusByJobId("RM_job_1"), "RM_P1"));

		TaskService tasks = Fixtures.bean("taskService");
		// Removal is by uuid, not task id; removing T2 also takes its relation rows and its status
		// in the job.
		tasks.removeTaskByIds(new String[] { tasks.findTaskByTaskId("RM_T2").getUuid() });
		assertNull(tasks.findTaskByTaskId("RM_T2"));
		assertTrue(taskRelations.findTaskById("RM_T2").isEmpty());
		assertEquals(Arrays.asList("RM_T1"), statusTaskIds(taskStatuses.findTaskStatusByJobId("RM_job_1"), "RM_P1"));

		// Removing the batch by uuid takes its group relations and the group and task status rows
		// of its job.
		Fixtures.<BatchService>bean("batchService").removeBatchByIds(new String[] { batch.getUuid() });
		assertTrue(Fixtures.<ProcessRelationService>bean("processRelationService").findAllProcessIdByBatchId("RM").isEmpty());
		assertTrue(Fixtures.<ProcessStatusService>bean("processStatusService").findProcessStatusByJobId("RM_job_1").isEmpty());
		assertTrue(taskStatuses.findTaskStatusByJobId("RM_job_1").isEmpty());
	}

	/** Adds task relations {processId, taskId, previousTaskId} and group relations {processId, previousProcessId}. */
	private static void relations(final String batchId, final String[][] rows) {
		Fixtures.inTransaction(() -> {
			for (String[] row : rows) {
				// Row length picks the kind: three elements make a task relation and any other
				// length a group relation, so group rows must have exactly two.
				if (row.length == 3) {
					TaskRelation relation = new TaskRelation();
					relation.setBatchId(batchId);
					relation.setProcessId(row[0]);
					relation.setTaskId(row[1]);
					relation.setPreviousTaskId(row[2]);
					Fixtures.<TaskRelationDao>bean("taskRelationDao").insertOrUpdateTaskRelation(relation);
				} else {
					ProcessRelation relation = new ProcessRelation();
					relation.setBatchId(batchId);
					relation.setProcessId(row[0]);
					relation.setPreviousProcessId(row[1]);
					Fixtures.<ProcessRelationDao>bean("processRelationDao").insertOrUpdateProcessRelation(relation);
				}
			}
		});
	}

	/**
	 * Keeps the task ids of the statuses in one group, sorted so callers can compare them to a
	 * fixed list.
	 */
	private static List<String> statusTaskIds(List<TaskStatus> statuses, String processId) {
		List<String> ids = new ArrayList<String>();
		for (TaskStatus s : statuses) {
			if (processId.equals(s.getProcessId())) {
				ids.add(s.getTaskId());
			}
		}
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Keeps the list's order, so callers sort the result when the order is not fixed.
	 */
	private static List<String> processIds(List<Process> processes) {
		List<String> ids = new ArrayList<String>();
		for (Process p : processes) {
			ids.add(p.getProcessId());
		}
		return ids;
	}

	/**
	 * Keeps the list's order, so callers sort the result when the order is not fixed.
	 */
	private static List<String> taskIds(List<Task> tasks) {
		List<String> ids = new ArrayList<String>();
		for (Task t : tasks) {
			ids.add(t.getTaskId());
		}
		return ids;
	}
}
