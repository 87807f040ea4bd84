/*
 * Tests Excel import through ExcelAction in a mock web application whose real paths resolve under
 * a temporary folder. The upload is the service's task-type template with one data row added, so a
 * successful import must create that task type. A second request with no file checks the return to
 * the input page.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valvito.etl.Fixtures;
import com.valvito.etl.service.ExcelService;
import com.valvito.etl.service.TaskTypeService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.struts2.ServletActionContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

public class ExcelActionTest {

	@Rule
	public TemporaryFolder webRoot = new TemporaryFolder();

	/** An import request for the model, in a web application rooted in webRoot. */
	private ExcelAction action(String modelName) {
		// Web.request sets up the action context first; the request is then replaced by one bound
		// to the temporary web root.
		Web.request();
		final String root = webRoot.getRoot().getPath();
		MockHttpServletRequest request = new MockHttpServletRequest(new MockServletContext() {
			@Override
			public String getRealPath(String path) {
				// Real paths the action resolves land under the temporary folder, which the rule
				// deletes after the test.
				return root + path;
			}
		});
		request.addParameter("modelName", modelName);
		ServletActionContext.setRequest(request);
		return new ExcelAction();
	}

	@Test
	public void anUploadIsStoredUnderAServerChosenNameAndAMissingOneReturnsToTheInputPage() throws IOException {
		HSSFWorkbook workbook = new HSSFWorkbook(Fixtures.<ExcelService>bean("excelService").exportExcelTemplate("taskType"));
		// Row 0 keeps the template's header; the new row fills cells 1 and 2 and leaves cell 0
		// empty.
		Row row = workbook.getSheetAt(0).createRow(1);
		row.createCell(1).setCellValue("WX_type");
		row.createCell(2).setCellValue("perl");
		// The .jsp upload name is used so the test can check that the stored file does not take
		// the client's name.
		File upload = webRoot.newFile("types.jsp");
		OutputStream out = new FileOutputStream(upload);
		workbook.write(out);
		out.close();

		ExcelAction action = action("taskType");
		action.setUpload(upload);
		action.setUploadFileName("types.jsp");
		// On success the action returns null and writes an empty JSON array.
		assertEquals(null, action.inputExcelTaskType());
		assertEquals("[]", Web.reply());
		assertNotNull(Fixtures.<TaskTypeService>bean("taskTypeService").findTaskTypeById("WX_type"));
		// The stored path ends in the model name plus 19 digits, not the upload name, and that
		// file is gone once the import finishes.
		assertTrue(action.getFilePath(), action.getFilePath().matches(".*taskType\\d{19}"));
		assertFalse(new File(action.getFilePath()).exists());

		// A fresh action with no upload set returns input and records an action error.
		action = action("taskType");
		assertEquals("input", action.inputExcelTaskType());
		assertTrue(action.hasActionErrors());
	}
}
