package com.valvito.etl.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * UpExcel接口定义类
 *
 */
public interface ExcelService {

	// 导出时，获取需要模版文件
	InputStream exportExcelTemplate(String templateName);

	// 导出时，根据现在页面预导出，获取的是pageNo数据
	InputStream exportExcelByPage(String modelName, int pageSize, int pageNo);

	//  导入作业参数
	List<String> inputExcelinputExcelBatchParam(File file, String modelName) throws FileNotFoundException;

	// 导出时，根据现在页面导出获取数据
	InputStream exportExcelByData(String modelName);

	// 导入作业任务
	List<String> inputExcelTask(File file, String modelName) throws FileNotFoundException;

	// 导入服务器
	List<String> inputExcelServer(File file, String modelName) throws FileNotFoundException;
	
	// 导入任务组
	List<String> inputExcelProcess(File file, String modelName) throws FileNotFoundException;
	
	// 导入作业
	List<String> inputExcelBatch(File file, String modelName) throws FileNotFoundException;
	
	// 导入任务关系
	List<String> inputExcelTaskRelation(File file, String modelName, String processId) throws FileNotFoundException;

	//导入任务组关系
	List<String> inputExcelProcessRelation(File file, String modelName, String batchId) throws FileNotFoundException;
	
	// 导入作业任务类型
	List<String> inputExcelinputExcelTaskType(File file, String modelName) throws FileNotFoundException;
}
