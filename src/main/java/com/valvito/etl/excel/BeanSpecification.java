/*
 * Holds one model's Excel layout as two parallel lists, which XlsExcelTemplate reads to write
 * headers and to map cells to properties.
 */
package com.valvito.etl.excel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：一个模型在 Excel 中的说明：类名，以及按列顺序的属性与表头
 */
public class BeanSpecification {

	private String className;
	private List<String> properties = new ArrayList<String>();
	private List<String> titles = new ArrayList<String>();

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/** 追加一列；property 可写作 a.b，指关联对象 a 的属性 b */
	public void addColumn(String property, String title) {
		// Appending to both lists together keeps index c of properties and of titles describing
		// the same column.
		properties.add(property);
		titles.add(title);
	}

	public List<String> getProperties() {
		return properties;
	}

	public List<String> getTitles() {
		return titles;
	}
}
