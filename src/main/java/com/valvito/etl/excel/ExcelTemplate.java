/*
 * Declares two operations: turning a list of objects of one class into output bytes, and reading
 * an input stream back into a list using a class and a string list.
 */
package com.valvito.etl.excel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.List;

public interface ExcelTemplate {
	public  ByteArrayOutputStream createFixationSheet(List<?> dataList ,Class<?> clazz);
	
	public List inputExcel( Class<?> clazz,InputStream inputStream, List<String> list) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, ParseException, NoSuchFieldException ;
}
