/*
 * Single shared factory that returns a new XlsExcelTemplate for type 1 and null for any other
 * type.
 */
package com.valvito.etl.excel;

/**
 * 类描述：ExcelTemplate 工厂
 */
public class ExcelTemplateFactory {

	private static final ExcelTemplateFactory INSTANCE = new ExcelTemplateFactory();

	public static ExcelTemplateFactory instance() {
		return INSTANCE;
	}

	/** type 1：.xls 模板 */
	public ExcelTemplate createExcelTemplate(int type) {
		return type == 1 ? new XlsExcelTemplate() : null;
	}
}
