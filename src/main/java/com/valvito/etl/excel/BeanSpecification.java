package com.valvito.etl.excel;

/**
 * 类描述：一个模型在 Excel 中的说明
 */
public class BeanSpecification {

	private String className;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
