/*
 * Test helpers that share one Spring context: bean starts it lazily, so any lookup is enough to
 * boot it, and inTransaction wraps writes made straight through DAOs. batch saves a server, a task
 * type, four tasks and two groups through the services, then writes all relation rows in one
 * transaction, and saves the batch last, returning the saved instance. Every id is prefixed with
 * the given id, so each call must use a prefix that no other call has used.
 */
package com.valvito.etl;

import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.Process;
import com.valvito.etl.model.ProcessRelation;
import com.valvito.etl.model.Server;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskType;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.ProcessService;
import com.valvito.etl.service.ServerService;
import com.valvito.etl.service.TaskService;
import com.valvito.etl.service.TaskTypeService;
import com.valvito.rmplatform.context.ContextHolder;

import java.util.Date;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The program's Spring context, built once for all tests on an in-memory H2 database, and the
 * rows a batch needs: batch {@code id} holds group {@code id_P1} (tasks T1, then T2 and T3
 * forked from T1) followed by group {@code id_P2} (task T4), all tasks on server {@code id_srv}.
 */
public class Fixtures {

	/**
	 * Read and set only inside the synchronized context(), so the context is built at most once
	 * per JVM.
	 */
	private static boolean started;

	public static synchronized void context() {
		if (!started) {
			// The context object is not kept; bean() reads beans through ContextHolder afterwards.
			new ClassPathXmlApplicationContext("applicationContext.xml", "applicationContext-run.xml");
			started = true;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T bean(String name) {
		context();
		// Unchecked cast to whatever type the caller assigns to, so a wrong bean type fails with
		// ClassCastException at the call site, not here.
		return (T) ContextHolder.getBean(name);
	}

	/** Runs work inside one transaction, as the services do. */
	public static void inTransaction(final Runnable work) {
		// The template commits when the work returns and rolls back if it throws a runtime
		// exception.
		new TransactionTemplate(Fixtures.<PlatformTransactionManager>bean("transactionManager")).execute(status -> {
			work.run();
			return null;
		});
	}

	public static Batch batch(String id, Date dataDate, Date endDate) {
		ServerService servers = bean("serverService");
		Server server = new Server();
		// The server's name equals its id, and all four tasks below use this one server and task
		// type.
		server.setServerId(id + "_srv");
		server.setServerName(id + "_srv");
		servers.saveServer(server);
		TaskType type = new TaskType();
		type.setTaskTypeId(id + "_type");
		type.setTaskTypeName("shell");
		Fixtures.<TaskTypeService>bean("taskTypeService").saveTaskType(type);
		for (String t : new String[] { "T1", "T2", "T3", "T4" }) {
			Task task = new Task();
			task.setTaskId(id + "_" + t);
			task.setTaskName(t);
			task.setScriptName("echo " + t);
			task.setScriptType("1");
			task.setServer(server);
			task.setTaskType(type);
			Fixtures.<TaskService>bean("taskService").saveTask(task);
		}
		for (String p : new String[] { "P1", "P2" }) {
			Process process = new Process();
			process.setProcessId(id + "_" + p);
			process.setProcessName(p);
			Fixtures.<ProcessService>bean("processService").saveProcess(process);
		}
		final String p1 = id + "_P1", p2 = id + "_P2";
		inTransaction(() -> {
			ProcessRelationDao processRelations = bean("processRelationDao");
			// P1 has no predecessor, making it the batch's first group, and P2 follows P1.
			processRelations.insertOrUpdateProcessRelation(processRelation(id, p1, null));
			processRelations.insertOrUpdateProcessRelation(processRelation(id, p2, p1));
			TaskRelationDao taskRelations = bean("taskRelationDao");
			// T1 heads P1, T2 and T3 both follow T1, and T4 heads P2 with no predecessor.
			taskRelations.insertOrUpdateTaskRelation(taskRelation(id, p1, id + "_T1", null));
			taskRelations.insertOrUpdateTaskRelation(taskRelation(id, p1, id + "_T2", id + "_T1"));
			taskRelations.insertOrUpdateTaskRelation(taskRelation(id, p1, id + "_T3", id + "_T1"));
			taskRelations.insertOrUpdateTaskRelation(taskRelation(id, p2, id + "_T4", null));
		});
		Batch batch = new Batch();
		batch.setBatchId(id);
		batch.setBatchName("batch " + id);
		batch.setDataDate(dataDate);
		batch.setEndDate(endDate);
		// The saved batch is returned so tests can use its uuid, for example to remove it.
		return Fixtures.<BatchService>bean("batchService").saveBatch(batch);
	}

	private static ProcessRelation processRelation(String batchId, String processId, String previous) {
		ProcessRelation relation = new ProcessRelation();
		relation.setBatchId(batchId);
		relation.setProcessId(processId);
		relation.setPreviousProcessId(previous);
		return relation;
	}

	/**
	 * A null previous marks the task as a head of its group.
	 */
	public static TaskRelation taskRelation(String batchId, String processId, String taskId, String previous) {
		TaskRelation relation = new TaskRelation();
		relation.setBatchId(batchId);
		relation.setProcessId(processId);
		relation.setTaskId(taskId);
		relation.setPreviousTaskId(previous);
		return relation;
	}
}
