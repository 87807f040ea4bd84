/*
 * Round-trips ExcelService's workbooks with Apache POI. Rows are written below the titles of a
 * template sheet, exports are read back as sorted text rows, and each workbook reaches an import
 * method through a temporary file. Import methods return error messages, an empty list when no row
 * was refused. The checks cover exporting and reimporting tasks, one bad date among good rows,
 * task names taken from the script's file name, and rows that already exist.
 */
package com.valvito.etl.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valvito.etl.Fixtures;
import com.valvito.etl.service.BatchParamService;
import com.valvito.etl.service.ExcelService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.TaskService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

public class ExcelServiceTest {

	private final ExcelService excelService = Fixtures.bean("excelService");

	@Test
	public void exportedTasksImportBackAsTheSameRecords() throws IOException {
		Fixtures.batch("XR", new Date(), new Date());
		// Column 2 is left out: the import derives the task name from the script.
		List<String> exported = rows(excelService.exportExcelByData("task"), 2);
		// Column 0 and column 3 are empty, column 1 holds the task id, and columns 4 to 7 hold
		// script, script type, task type and server, the layout the name test below writes.
		assertTrue(exported.toString().contains("|XR_T1||echo T1|1|XR_type|XR_srv|"));

		// Importing the export writes each task over itself; no errors and an unchanged export
		// show that no row was added or altered.
		assertEquals(Collections.emptyList(), excelService.inputExcelTask(file(excelService.exportExcelByData("task")), "task"));
		assertEquals(exported, rows(excelService.exportExcelByData("task"), 2));
	}

	@Test
	public void badDateIsReportedAndTheOtherRowsAreImported() throws IOException {
		HSSFWorkbook workbook = new HSSFWorkbook(excelService.exportExcelTemplate("batch"));
		Sheet sheet = workbook.getSheetAt(0);
		// Only the id in column 1 and the date in column 3 are filled; 2024/02/30 is the row
		// expected to fail.
		String[][] rows = { { "XB1", "2024-01-31" }, { "XB2", "2024/02/30" }, { "XB3", "2024-03-01" } };
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r + 1);
			row.createCell(1).setCellValue(rows[r][0]);
			row.createCell(3).setCellValue(rows[r][1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);

		List<String> errors = excelService.inputExcelBatch(file(new ByteArrayInputStream(out.toByteArray())), "batch");
		assertEquals(1, errors.size());
		// XB2 sits at sheet row index 2, the third row once the title row counts as the first, and
		// the error starts with that row number.
		assertTrue(errors.get(0), errors.get(0).startsWith("第3行"));
		// A skip of -1 matches no column, so every cell is kept; the imported dates export with a
		// time of midnight.
		String batches = rows(excelService.exportExcelByData("batch"), -1).toString();
		assertTrue(batches, batches.contains("|XB1||2024-01-31 00:00:00|"));
		assertTrue(batches, batches.contains("|XB3||2024-03-01 00:00:00|"));
		assertFalse(batches, batches.contains("XB2"));
	}

	@Test
	public void taskNamesComeFromTheScriptsFileName() throws IOException {
		Fixtures.batch("XN", new Date(), new Date());
		String[][] scripts = { { "XN_T5", "/opt/etl.d/load_x.sh", "1", "load_x" }, { "XN_T6", "sh /opt/etl/run_x", "1", "run_x" },
				{ "XN_T7", "/opt/etl.d/run_y", "1", "run_y" }, { "XN_T8", "load_p(a.b)", "3", "load_p" } };
		String[][] rows = new String[scripts.length][];
		for (int i = 0; i < scripts.length; i++) {
			// The name column 2 stays empty so the import must derive it: "sh /opt/etl/run_x"
			// gives run_x, and "load_p(a.b)" with script type 3 gives load_p.
			rows[i] = new String[] { null, scripts[i][0], null, null, scripts[i][1], scripts[i][2], "XN_type", "XN_srv" };
		}
		assertEquals(Collections.emptyList(), excelService.inputExcelTask(sheet("task", rows), "task"));
		for (String[] script : scripts) {
			assertEquals(script[3], Fixtures.<TaskService>bean("taskService").findTaskByTaskId(script[0]).getTaskName());
		}
	}

	@Test
	public void rowsThatExistAlreadyAreReportedAndNotSavedAgain() throws IOException {
		Fixtures.batch("XE", new Date(), new Date());
		// XE_P1 before XE_P2 already exists in the fixture batch, so the one row gives one error
		// and the relation count stays at one.
		List<String> errors = excelService.inputExcelProcessRelation(sheet("processRelation", new String[][] { { null, "XE", "XE_P2", "XE_P1" } }), "processRelation", "XE");
		assertEquals(1, errors.size());
		assertEquals(1, Fixtures.<ProcessRelationService>bean("processRelationService").getPreProcess("XE_P2", "XE").size());

		String[][] params = { { null, "XE", "p1", "一" }, { null, "XE", "p2", "二" } };
		assertEquals(Collections.emptyList(), excelService.inputExcelinputExcelBatchParam(sheet("batchParam", new String[][] { params[0] }), "batchParam"));
		// p1 was imported just above, so only its row is reported while p2 is still saved.
		errors = excelService.inputExcelinputExcelBatchParam(sheet("batchParam", params), "batchParam");
		assertEquals(1, errors.size());
		assertNotNull(Fixtures.<BatchParamService>bean("batchParamService").findBatchParamByParamId("p2", "XE"));
	}

	/** A sheet of the model's template with the given rows below its titles (null leaves a cell empty). */
	private File sheet(String model, String[][] rows) throws IOException {
		HSSFWorkbook workbook = new HSSFWorkbook(excelService.exportExcelTemplate(model));
		Sheet sheet = workbook.getSheetAt(0);
		for (int r = 0; r < rows.length; r++) {
			// Row 0 holds the template's titles, so data starts at row 1.
			Row row = sheet.createRow(r + 1);
			for (int c = 0; c < rows[r].length; c++) {
				if (rows[r][c] != null) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		return file(new ByteArrayInputStream(out.toByteArray()));
	}

	private static File file(InputStream in) throws IOException {
		// The import methods take a File, so the stream is copied to a temporary .xls that is
		// deleted when the JVM exits.
		File file = File.createTempFile("excel", ".xls");
		file.deleteOnExit();
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** The first sheet's rows in order of their text, cells joined by "|", leaving out column skip. */
	private static List<String> rows(InputStream in, int skip) throws IOException {
		List<String> rows = new ArrayList<String>();
		DataFormatter formatter = new DataFormatter();
		for (Row row : new HSSFWorkbook(in).getSheetAt(0)) {
			StringBuilder text = new StringBuilder();
			// getLastCellNum is one past the last cell, and a missing cell formats as empty text,
			// so gaps keep their place between the separators.
			for (int c = 0; c < row.getLastCellNum(); c++) {
				if (c != skip) {
					text.append(formatter.formatCellValue(row.getCell(c))).append('|');
				}
			}
			rows.add(text.toString());
		}
		// Sorting makes the comparison independent of the order in which the export writes rows.
		Collections.sort(rows);
		return rows;
	}
}
