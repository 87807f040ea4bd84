package com.valvito.etl.util;

import com.valvito.etl.excel.BeansSpecification;

import java.io.InputStream;

/**
 * 类描述：读取 Excel 模型说明文件
 */
public class BeansSpecificationUtil {

	public static BeansSpecification getBeans(InputStream is) throws Exception {
		return new BeansSpecification();
	}
}
