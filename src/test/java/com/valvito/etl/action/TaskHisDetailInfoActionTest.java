/*
 * Saves two history records for one job and task group, then checks that the paged history reply
 * counts both and gives each row an HTML link to its detail view. The link is built from the
 * request's context path. Opening a record by uuid must return TO_DETAIL and put the record in the
 * request under taskHisDetailInfo.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvito.etl.Fixtures;
import com.valvito.etl.model.TaskHisDetailInfo;
import com.valvito.etl.service.TaskHisDetailInfoService;
import com.valvito.rmplatform.web.action.BaseAction;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.junit.Test;

public class TaskHisDetailInfoActionTest {

	@Test
	public void pagesTheHistoryWithALinkToEachRecordAndShowsOne() {
		// Keeps the record saved last, WH_T2; its uuid is read after saving, so the checks rely on
		// the save setting it.
		TaskHisDetailInfo last = null;
		for (String taskId : new String[] { "WH_T1", "WH_T2" }) {
			last = new TaskHisDetailInfo();
			last.setJobId("WH_job_1");
			last.setProcessId("WH_P1");
			last.setTaskId(taskId);
			last.setDataDate(new Date());
			last.setCount(1);
			last.setSumCount(1);
			Fixtures.<TaskHisDetailInfoService>bean("taskHisDetailInfoService").saveTaskHisDetailInfo(last);
		}
		// The context path /etl is the start of the expected link.
		Web.request("jobId", "WH_job_1", "processId", "WH_P1", "page", "1", "rows", "10").setContextPath("/etl");
		new TaskHisDetailInfoAction().findAllTaskHisDetailInfo();
		JSONObject reply = JSONObject.fromObject(Web.reply());
		assertEquals(2, reply.getInt("total"));
		Map<String, String> urls = new HashMap<String, String>();
		for (Object row : reply.getJSONArray("rows")) {
			urls.put(((JSONObject) row).getString("taskId"), ((JSONObject) row).getString("url"));
		}
		// Two distinct task ids show that each saved record appears once among the rows.
		assertEquals(2, urls.size());
		assertTrue(urls.get("WH_T2").startsWith(
				"<a href='/etl/taskHisDetailInfoAction_findTaskHisDetailInfoByUuid.action?uuid=" + last.getUuid() + "'>"));

		HttpServletRequest request = Web.request("uuid", last.getUuid());
		assertEquals(BaseAction.TO_DETAIL, new TaskHisDetailInfoAction().findTaskHisDetailInfoByUuid());
		assertEquals("WH_T2", ((TaskHisDetailInfo) request.getAttribute("taskHisDetailInfo")).getTaskId());
	}
}
