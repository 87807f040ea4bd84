/*
 * Exports a list of beans to an .xls workbook and imports one back, using the column list that
 * specification loads for the bean's class. Export reads each property through chained getters.
 * Import builds one object per non-empty row through getter/setter pairs and converts each cell's
 * text to the setter's type. A cell that fails date or number conversion is reported in the
 * caller's errors list, and the import goes on.
 */
package com.valvito.etl.excel;

import com.valvito.rmplatform.exception.RMPException;
import com.valvito.rmplatform.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * 类描述：.xls（POI HSSF）的 ExcelTemplate。第一张表的第一行是说明文件给出的该模型的表头，其后每行
 * 一个对象；列属性写作 a.b 时读写关联对象 a 的属性 b，导入时新建只带该属性的关联对象。
 */
public class XlsExcelTemplate implements ExcelTemplate {

	/** 模型说明文件 */
	private static final String SPECIFICATION = "/excel-specification.xml";

	public ByteArrayOutputStream createFixationSheet(List<?> dataList, Class<?> clazz) {
		BeanSpecification bean = specification(clazz);
		if (bean == null) {
			throw new IllegalArgumentException("模型说明中没有 " + clazz + " 的列");
		}
		HSSFWorkbook workbook = new HSSFWorkbook();
		try {
			Sheet sheet = workbook.createSheet(clazz.getSimpleName());
			CellStyle dateStyle = workbook.createCellStyle();
			// Dates get their own cell style, so Excel shows them as date and time instead of a
			// serial number.
			dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
			Row header = sheet.createRow(0);
			for (int c = 0; c < bean.getTitles().size(); c++) {
				header.createCell(c).setCellValue(bean.getTitles().get(c));
				// POI widths are in units of 1/256 of a character, so 20 * 256 makes each column
				// about 20 characters wide.
				sheet.setColumnWidth(c, 20 * 256);
			}
			// A null dataList yields a workbook with only the header row; data row r goes to sheet
			// row r + 1, below the header.
			for (int r = 0; dataList != null && r < dataList.size(); r++) {
				Row row = sheet.createRow(r + 1);
				for (int c = 0; c < bean.getProperties().size(); c++) {
					Object value = read(dataList.get(r), bean.getProperties().get(c));
					// The cell is created even for a null value, so null properties appear as
					// blank cells.
					Cell cell = row.createCell(c);
					if (value instanceof Date) {
						cell.setCellValue((Date) value);
						cell.setCellStyle(dateStyle);
					} else if (value instanceof Number) {
						cell.setCellValue(((Number) value).doubleValue());
					} else if (value != null) {
						cell.setCellValue(value.toString());
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			workbook.write(out);
			return out;
		} catch (Exception e) {
			// Any failure, including a missing getter on a property path, is wrapped in
			// IllegalStateException that names the simple class name.
			throw new IllegalStateException("导出 " + clazz.getSimpleName() + " 失败", e);
		}
	}

	/**
	 * 某格的值不能转为属性类型时记下行、列和值，该行不返回，其余行照常返回。
	 */
	public List inputExcel(Class<?> clazz, InputStream inputStream, List<String> errors) throws NoSuchMethodException,
			InstantiationException, IllegalAccessException, InvocationTargetException {
		List<Object> objects = new ArrayList<Object>();
		BeanSpecification bean = specification(clazz);
		if (bean == null) {
			errors.add("模型说明中没有 " + clazz + " 的列<br>");
			return objects;
		}
		Sheet sheet;
		try {
			sheet = new HSSFWorkbook(inputStream).getSheetAt(0);
		} catch (Exception e) {
			errors.add("文件不是可读的 .xls 工作簿：" + e.getMessage() + "<br>");
			return objects;
		}
		DataFormatter formatter = new DataFormatter();
		List<String> titles = bean.getTitles();
		// Row 0 holds the titles and is skipped; rows that were never written come back null and
		// produce no object.
		for (int r = 1; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			// A fresh instance is made for each row, so the class needs an accessible no-argument
			// constructor.
			Object object = clazz.newInstance();
			boolean filled = false, valid = true;
			for (int c = 0; row != null && c < titles.size(); c++) {
				String text = text(row.getCell(c), formatter);
				if (text == null) {
					continue;
				}
				filled = true;
				String wanted = null;
				try {
					// Only date and number conversion failures are caught; an unsupported property
					// type or a reflection failure propagates and ends the whole import.
					write(object, bean.getProperties().get(c), row.getCell(c), text);
				} catch (RMPException e) {
					wanted = "yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss 形式的日期";
				} catch (NumberFormatException e) {
					wanted = "数值";
				}
				if (wanted != null) {
					valid = false;
					// Row and column are reported 1-based as in Excel: r = 1, c = 0 is reported as
					// row 2, column 1.
					errors.add("第" + (r + 1) + "行第" + (c + 1) + "列（" + titles.get(c) + "）的值“" + text + "”不是" + wanted + "，该行未导入<br>");
				}
			}
			// A row is kept only if at least one cell had text and no cell failed conversion; an
			// all-blank row is dropped without an error.
			if (filled && valid) {
				objects.add(object);
			}
		}
		return objects;
	}

	private BeanSpecification specification(Class<?> clazz) {
		// The specification resource is opened and parsed anew on every call; nothing is cached.
		InputStream is = XlsExcelTemplate.class.getResourceAsStream(SPECIFICATION);
		try {
			BeansSpecification beans = BeansSpecification.getInstance(is);
			// A null clazz or a null parsed specification yields null, which both callers treat as
			// an unknown model.
			return beans == null || clazz == null ? null : beans.getBeanByClassName(clazz.getName());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// 说明已读完
			}
		}
	}

	/** 单元格的文字，空白为 null；非日期的数值不带多余的小数位 */
	private static String text(Cell cell, DataFormatter formatter) {
		if (cell == null) {
			return null;
		}
		// Numeric non-date cells bypass DataFormatter so that integer setters get clean text: 12.0
		// becomes "12", and 1000.0 strips to 1E+3, which toPlainString prints as "1000".
		String text = cell.getCellType() == CellType.NUMERIC && !HSSFDateUtil.isCellDateFormatted(cell)
				? BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString()
				: formatter.formatCellValue(cell).trim();
		return text.isEmpty() ? null : text;
	}

	private static Object read(Object object, String property) throws Exception {
		// Each dot-separated name is read with its getter in turn, so "a.b" calls getA() and then
		// getB() on the result; a null link midway returns null instead of failing.
		for (String name : property.split("\\.")) {
			if (object == null) {
				return null;
			}
			object = object.getClass().getMethod("get" + StringUtils.capitalize(name)).invoke(object);
		}
		return object;
	}

	private static void write(Object object, String property, Cell cell, String text) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		String[] names = property.split("\\.");
		for (int i = 0; i < names.length; i++) {
			// The setter is looked up with the getter's return type, so every path segment,
			// intermediate ones included, needs a matching getter and setter pair.
			Method getter = object.getClass().getMethod("get" + StringUtils.capitalize(names[i]));
			Class<?> type = getter.getReturnType();
			Method setter = object.getClass().getMethod("set" + StringUtils.capitalize(names[i]), type);
			if (i == names.length - 1) {
				setter.invoke(object, convert(type, cell, text));
			} else {
				Object child = getter.invoke(object);
				if (child == null) {
					// A missing intermediate object is created with its no-argument constructor
					// and attached before descending, so "a.b" on an object whose a is null sets b
					// on a new a.
					child = type.newInstance();
					setter.invoke(object, child);
				}
				object = child;
			}
		}
	}

	private static Object convert(Class<?> type, Cell cell, String text) {
		if (type == String.class) {
			return text;
		} else if (type == Integer.class || type == int.class) {
			return Integer.valueOf(text);
		} else if (type == Long.class || type == long.class) {
			return Long.valueOf(text);
		} else if (type == Double.class || type == double.class) {
			return Double.valueOf(text);
		} else if (type == Date.class) {
			return cell.getCellType() == CellType.NUMERIC ? cell.getDateCellValue()
					: DateUtil.convertStringToDate(text, text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
		}
		// Reached for any type not listed above, including boolean and BigDecimal; inputExcel does
		// not catch it.
		throw new IllegalArgumentException("不支持的属性类型 " + type.getName());
	}
}
