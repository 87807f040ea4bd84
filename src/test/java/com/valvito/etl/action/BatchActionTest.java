/*
 * Drives BatchAction through the Web helper, which sets a request from name-value pairs and reads
 * back the text the action wrote. Covers the numeric save replies, case-insensitive id checks,
 * paged JSON listing, and removal with its operation log rows.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvito.etl.Fixtures;
import com.valvito.etl.model.Batch;
import com.valvito.etl.service.BatchService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class BatchActionTest {

	private final BatchService batchService = Fixtures.bean("batchService");

	private static String save(String... params) {
		// Each call sets a fresh request, runs save on a new action, and returns the reply text.
		Web.request(params);
		new BatchAction().save();
		return Web.reply();
	}

	@Test
	public void saveRepliesOneForNewTwoForADuplicateIdAndThreeForAnUpdate() throws Exception {
		// A new id replies 1; the same id without a uuid replies 2; with the stored uuid the save
		// is an update and replies 3.
		assertEquals("1", save("batchId", "WB1", "batchName", "新批次", "dataDate", "2026-12-01", "endDate", "2026-12-03"));
		assertEquals("2", save("batchId", "WB1", "batchName", "again"));
		String uuid = batchService.findBatchByBatchId("WB1").getUuid();
		assertEquals("3", save("uuid", uuid, "batchId", "WB1", "batchName", "renamed", "dataDate", "2026-12-02"));

		HttpServletRequest request = Web.request("batchId", "WB1");
		assertEquals("toform", new BatchAction().toForm());
		assertEquals("edit", request.getAttribute("flag"));
		Batch batch = (Batch) request.getAttribute("batch");
		assertEquals("renamed", batch.getBatchName());
		// Date.getDate is the day of the month, so 2 shows that the update's dataDate replaced the
		// first save's day 1.
		assertEquals(2, batch.getDataDate().getDate());
	}

	@Test
	public void checkuniqueIgnoresCaseAndRepliesZeroForAnUnknownId() {
		save("batchId", "WCU");
		// The lower-case wcu still matches the saved WCU, so the reply is 1.
		Web.request("batchId", "wcu");
		new BatchAction().checkunique();
		assertEquals("1", Web.reply());
		Web.request("batchId", "nope");
		new BatchAction().checkunique();
		assertEquals("0", Web.reply());
	}

	@Test
	public void findAllBatchsPagesRowsWithTheFullTotalInTheAskedOrder() {
		for (String id : new String[] { "WPG_a", "WPG_b", "WPG_c" }) {
			save("batchId", id, "dataDate", "2026-12-01");
		}
		// Asks for page 1 of size 2, ordered by batchId descending; the batchId filter WPG matches
		// all three ids, so total is 3 while rows hold only c and b.
		Web.request("page", "1", "rows", "2", "sort", "batchId", "order", "desc", "batchId", "WPG");
		new BatchAction().findAllBatchs();
		JSONObject reply = JSONObject.fromObject(Web.reply());
		assertEquals(3, reply.getInt("total"));
		JSONArray rows = reply.getJSONArray("rows");
		assertEquals(2, rows.size());
		assertEquals("WPG_c", rows.getJSONObject(0).getString("batchId"));
		assertEquals("WPG_b", rows.getJSONObject(1).getString("batchId"));
	}

	@Test
	public void removeLogsEachRemovedBatchWithTheClientAddress() {
		save("batchId", "WRM1");
		save("batchId", "WRM2");
		String[] uuids = { batchService.findBatchByBatchId("WRM1").getUuid(), batchService.findBatchByBatchId("WRM2").getUuid() };
		// Both uuids go in one comma-joined parameter; the remote address set here is what each
		// log row must record.
		Web.request("uuids", uuids[0] + "," + uuids[1]).setRemoteAddr("10.1.2.3");
		new BatchAction().remove();
		assertEquals("1", Web.reply());
		assertNull(batchService.findBatchByBatchId("WRM1"));
		JdbcTemplate jdbc = new JdbcTemplate(Fixtures.<DataSource>bean("dataSource"));
		for (String uuid : uuids) {
			// One log row per removed batch, found by its content text, which carries that batch's
			// uuid.
			Map<String, Object> row = jdbc.queryForMap("select operType, operCode, operIp, operTime from OperationHisLog where operContent = ?", "删除批次，批次uuid:" + uuid);
			assertEquals("1", row.get("OPERTYPE"));
			assertEquals("105", row.get("OPERCODE"));
			assertEquals("10.1.2.3", row.get("OPERIP"));
		}
	}
}
