package com.valvito.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.dispatch.management.SchedulerContorl;
import com.valvito.etl.model.BatchParam;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.Process;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchParamService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.SchedulerParamService;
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

		batchStatusService.makeJobByBatchId("MJ", 2);

		for (String jobId : new String[] { "MJ_job_1", "MJ_job_2" }) {
			BatchStatus job = batchStatusService.findBatchStatusByJobId(jobId);
			assertEquals("MJ", job.getBatchId());
			assertEquals("batch MJ", job.getJobName());
			assertEquals("0", job.getRunFlag());
			assertEquals(2, Fixtures.<ProcessStatusService>bean("processStatusService").findProcessStatusByJobId(jobId).size());
			List<TaskStatus> tasks = Fixtures.<TaskStatusService>bean("taskStatusService").findTaskStatusByJobId(jobId);
			assertEquals(4, tasks.size());
			List<SchedulerParam> params = Fixtures.<SchedulerParamService>bean("schedulerParamService").findSchedulerParamByJobId(jobId);
			assertEquals(1, params.size());
			assertEquals("p_date", params.get(0).getParamId());
		}
		assertEquals("MJ_job_3", batchStatusService.findMaxJobIdByBatch("MJ"));
		assertEquals("NONE_job_1", batchStatusService.findMaxJobIdByBatch("NONE"));
	}

	@Test
	public void relationLookupsFindFirstNextAndPreviousTasksAndGroups() {
		Fixtures.batch("RL", new Date(), new Date());
		SchedulerContorl control = Fixtures.bean("schedulerContorl");
		assertEquals(Collections.singletonList("RL_P1"), processIds(control.getFirstProcess("RL")));
		assertEquals(Collections.singletonList("RL_P2"), processIds(control.getNextProcess("RL_P1", "RL")));
		assertEquals(Collections.singletonList("RL_P1"), processIds(control.getPreProcess("RL_P2", "RL")));
		assertEquals(Collections.singletonList("RL_T1"), taskIds(control.getFirstTasks("RL_P1", "RL")));
		List<String> next = taskIds(control.getNextTasks("RL_T1", "RL_P1", "RL"));
		Collections.sort(next);
		assertEquals(Arrays.asList("RL_T2", "RL_T3"), next);
		assertEquals(Collections.singletonList("RL_T1"), taskIds(control.getPreTasks("RL_T2", "RL_P1", "RL")));
	}

	@Test
	public void configCheckPassesTheFixtureAndFindsACycleOfTasks() {
		Fixtures.batch("CC", new Date(), new Date());
		ConfigCheck check = new ConfigCheck();
		assertEquals("CC : 校检成功", check.ProcessconfigCheck("CC"));
		assertEquals("CC_P1 : 校检成功", check.TaskconfigCheck("CC_P1"));
		Fixtures.inTransaction(() -> {
			TaskRelationDao taskRelations = Fixtures.bean("taskRelationDao");
			for (String[] pair : new String[][] { { "CC_T2", "CC_T3" }, { "CC_T3", "CC_T2" } }) {
				TaskRelation relation = new TaskRelation();
				relation.setBatchId("CC");
				relation.setProcessId("CC_P1");
				relation.setTaskId(pair[0]);
				relation.setPreviousTaskId(pair[1]);
				taskRelations.insertOrUpdateTaskRelation(relation);
			}
		});
		assertTrue(check.TaskconfigCheck("CC_P1").startsWith("CC_P1 : 校检失败"));
	}

	private static List<String> processIds(List<Process> processes) {
		List<String> ids = new ArrayList<String>();
		for (Process p : processes) {
			ids.add(p.getProcessId());
		}
		return ids;
	}

	private static List<String> taskIds(List<Task> tasks) {
		List<String> ids = new ArrayList<String>();
		for (Task t : tasks) {
			ids.add(t.getTaskId());
		}
		return ids;
	}
}
