/*
 * Makes real SOAP calls through JAX-WS proxies built from the WSDL at the addresses in the system
 * properties ws.helloAddress and ws.remoteCellAddress. One test runs TestMain and calls the hello
 * service; the others load the Fixtures context, set up batch statuses and compare the strings
 * that cellJobs returns. cell builds the RemoteCellService port from its service name in the impl
 * namespace.
 */
package com.valvito.etl.remote;

import static org.junit.Assert.assertEquals;

import com.valvito.etl.Fixtures;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.remote.service.RemoteCellService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.test.HelloWorldService;
import com.valvito.etl.test.TestMain;

import java.net.URL;
import java.util.Date;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.junit.Test;

/** Real SOAP calls on the endpoints the program publishes (free ports that the pom reserves for the tests). */
public class SoapTest {

	@Test
	public void testMainPublishesHelloWorld() throws Exception {
		// TestMain.main is run first so that the hello endpoint exists before its WSDL is fetched.
		TestMain.main(new String[0]);
		HelloWorldService hello = Service.create(new URL(System.getProperty("ws.helloAddress") + "HelloWorldServiceImplService?wsdl"),
				new QName("http://test.etl.valvito.com/", "HelloWorldServiceImplService")).getPort(HelloWorldService.class);
		assertEquals("hello abc", hello.sayHello("abc"));
	}

	@Test
	public void cellJobsAnswersTheErrorForAnEmptyListAndAnUnknownJob() throws Exception {
		Fixtures.context();
		RemoteCellService cell = cell();
		// An empty job list gives the empty-list error; with both dates set, an unknown job gets
		// an error naming its id; with no dates, it gets the start-failure error whether the last
		// argument is "1" or "0".
		assertEquals("error作业为空", cell.cellJobs(null, null, "", "1"));
		assertEquals("ERROR:作业NOPE_job_1不存在", cell.cellJobs(new Date(), new Date(), "NOPE_job_1", "1"));
		assertEquals("error启动失败", cell.cellJobs(null, null, "NOPE_job_1", "1"));
		assertEquals("error启动失败", cell.cellJobs(null, null, "NOPE_job_1", "0"));
	}

	@Test
	public void cellJobsStartsNoJobOfAParallelListThatHoldsARunningJob() throws Exception {
		BatchStatusService batchStatusService = Fixtures.bean("batchStatusService");
		for (String batchId : new String[] { "IDLE", "BUSY" }) {
			// makeJobByBatchId(batchId, 1) gives each batch the job "<batchId>_job_1", so
			// IDLE_job_1 and BUSY_job_1 both exist.
			Fixtures.batch(batchId, new Date(), null);
			batchStatusService.makeJobByBatchId(batchId, 1);
		}
		BatchStatus busy = batchStatusService.findBatchStatusByJobId("BUSY_job_1");
		// runFlag "4" makes BUSY_job_1 the running job that the call must find in the list.
		busy.setRunFlag("4");
		batchStatusService.saveBatchStatus(busy);
		RemoteCellService cell = cell();
		assertEquals("error有正在运行的作业", cell.cellJobs(null, null, "IDLE_job_1,BUSY_job_1", "1"));
		// The pause gives a wrongly started IDLE_job_1 time to change; a runFlag still "0" after
		// it shows that no job of the list was started.
		Thread.sleep(1000);
		assertEquals("0", batchStatusService.findBatchStatusByJobId("IDLE_job_1").getRunFlag());
	}

	private static RemoteCellService cell() throws Exception {
		return Service.create(new URL(System.getProperty("ws.remoteCellAddress") + "RemoteCellSeriveImplService?wsdl"),
				new QName("http://impl.service.remote.etl.valvito.com/", "RemoteCellSeriveImplService")).getPort(RemoteCellService.class);
	}
}
