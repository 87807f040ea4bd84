/*
 * Moves ETL model records between the database and Excel workbooks held in memory. The export
 * methods pick a DAO by model name and load one page or every record. They resolve the model class
 * from the same name and hand both to the shared excel template, which writes the sheet into a
 * byte buffer that is returned as a stream. The import methods open the given file and have the
 * template parse its rows into model objects, adding row-level messages to an error list. Each
 * object is then checked or completed against stored records and saved through the matching DAO or
 * service. Parse and reflection failures become entries in the returned list instead of thrown
 * exceptions, and the file stream is closed once the import ends.
 */
package com.valvito.etl.service.impl;

import com.valvito.etl.dao.BatchDao;
import com.valvito.etl.dao.BatchParamDao;
import com.valvito.etl.dao.ProcessDao;
import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.dao.SchedulerParamDao;
import com.valvito.etl.dao.ServerDao;
import com.valvito.etl.dao.TaskDao;
import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.dao.TaskTypeDao;
import com.valvito.etl.excel.ExcelTemplate;
import com.valvito.etl.excel.ExcelTemplateFactory;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.BatchParam;
import com.valvito.etl.model.Process;
import com.valvito.etl.model.ProcessRelation;
import com.valvito.etl.model.Server;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskType;
import com.valvito.etl.service.ExcelService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.exception.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Per-call data lives in local variables: each call builds its own streams and error list. Calls
 * share only the injected collaborators and the single template instance.
 */
public class ExcelServiceImpl implements ExcelService {

	/**
	 * Every collaborator is set through the setters below and none is checked for null, so a call
	 * that reaches an unset one throws NullPointerException.
	 */
	private TaskDao taskDao;
	private TaskRelationDao taskRelationDao;
	private ServerDao  serverDao;
	private BatchDao batchDao;
	private ProcessDao processDao;
	private ProcessRelationDao processRelationDao;
	private TaskTypeDao taskTypeDao;
	private SchedulerParamDao schedulerParamDao;
	/**
	 * Used only by the two relation imports, for duplicate lookups, for saving relations with
	 * their status, and for reading a process's task ids.
	 */
	private TaskRelationService taskRelationService;
	private ProcessRelationService processRelationService;
	private BatchParamDao batchParamDao;
	/**
	 * One template from the factory, requested with code 1, is created with each service object
	 * and used by every export and import in it.
	 */
	@SuppressWarnings("unchecked")
	private ExcelTemplate excelTemplate = ExcelTemplateFactory.instance().createExcelTemplate(1);
	

	/**
	 * Builds a workbook for the resolved model class without passing any records to the template.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public InputStream exportExcelTemplate(String modelName) {
		// The model name only has its first letter capitalised, e.g. "taskRelation" resolves to
		// com.valvito.etl.model.TaskRelation. An empty name throws at substring, and a name with no
		// matching class leaves clazz null.
		StringBuffer buffer = new StringBuffer("com.valvito.etl.model.");
		buffer.append(modelName.substring(0, 1).toUpperCase()+modelName.substring(1));
		Class clazz= null;
		try {
			clazz = Class.forName(buffer.toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// The null data list is the only difference from the data exports below, which pass the
		// loaded records in the same position.
		ByteArrayOutputStream bo=excelTemplate.createFixationSheet(null,clazz);
		// The whole workbook stays in memory, and the returned stream reads from a copy of the
		// buffer, so closing it releases nothing.
		byte[] content = bo.toByteArray();
		InputStream is = new ByteArrayInputStream(content);
		return is;
	}
	
	/**
	 * Exports one page of the chosen model. Name matching here ignores case but the class lookup
	 * below does not, so "taskRelation" works for both while "TASKRELATION" loads rows and then
	 * finds no class.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public InputStream exportExcelByPage(String modelName, int pageSize, int pageNo) {
		// list stays null when modelName matches none of the eight names, and the template is then
		// called with the same arguments as the template export.
		List list=null;
		if ("task".equalsIgnoreCase(modelName)) {
			// Each DAO takes the page number before the page size, the reverse of this method's
			// parameters. Server and batch pass null as the filter map, the others an empty map.
			Page page = taskDao.selectTaskByPage(new HashMap(), pageNo, pageSize, null, null);
			list = page.getData();
		} else if("server".equalsIgnoreCase(modelName)) {
			Page page = serverDao.selectServerByPage(null, pageNo, pageSize, null, null);
			list = page.getData();
		}else if("process".equalsIgnoreCase(modelName)){
			Page page = processDao.selectProcessByPage(new HashMap(), pageNo, pageSize, null, null);
			list = page.getData();
		}else if("batch".equalsIgnoreCase(modelName)){
			Page page = batchDao.selectBatchByPage(null, pageNo, pageSize, null, null);
			list = page.getData();
		}else if("taskRelation".equalsIgnoreCase(modelName)){
			Page page = taskRelationDao.selectTaskRelationByPage(new HashMap(), pageNo, pageSize, null, null);
			list = page.getData();
		}else if("processRelation".equalsIgnoreCase(modelName)){
			Page page = processRelationDao.selectProcessRelationByPage(new HashMap(), pageNo, pageSize, null, null);
			list = page.getData();
		}else if("taskType".equalsIgnoreCase(modelName)){
			Page page = taskTypeDao.selectTaskTypeByPage(new HashMap(), pageNo, pageSize, null, null);
			list = page.getData();
		}else if("batchParam".equalsIgnoreCase(modelName)){
			list = batchParamDao.selectBatchParamerByPage(new HashMap(), pageNo, pageSize, null, null).getData();
		}
		
		// Same name-to-class rule as the template export: a failed lookup only prints its trace
		// and leaves clazz null for the template.
		StringBuffer buffer = new StringBuffer("com.valvito.etl.model.");
		buffer.append(modelName.substring(0, 1).toUpperCase()+modelName.substring(1));
		Class clazz= null;
		try {
			clazz = Class.forName(buffer.toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream bo=excelTemplate.createFixationSheet(list,clazz);
		byte[] content = bo.toByteArray();
		InputStream is = new ByteArrayInputStream(content);
		return is;
	}
	
	/**
	 * Same dispatch as the paged export, except that each DAO returns every stored record, so the
	 * sheet grows with the table.
	 */
	@SuppressWarnings({ "unchecked", "unchecked" })
	@Override
	public InputStream exportExcelByData(String modelName) {
		List list=null;
		if ("task".equalsIgnoreCase(modelName)) {
			list = taskDao.selectAll();
		} else if("server".equalsIgnoreCase(modelName)) {
			list = serverDao.selectAllServers();
		}else if("process".equalsIgnoreCase(modelName)){
			list = processDao.selectAllProcess();
		}else if("batch".equalsIgnoreCase(modelName)){
			list = batchDao.selectAllBatch();
		}else if("taskRelation".equalsIgnoreCase(modelName)){
			list = taskRelationDao.selectTaskRelationAll();
		}else if("processRelation".equalsIgnoreCase(modelName)){
			list = processRelationDao.selectAllProcessRelation();
		}else if("taskType".equalsIgnoreCase(modelName)){
			list = taskTypeDao.selectAllTaskType();
		}else if("batchParam".equalsIgnoreCase(modelName)){
			list = batchParamDao.selectAllBatchParam();
		}
		
		StringBuffer buffer = new StringBuffer("com.valvito.etl.model.");
		buffer.append(modelName.substring(0, 1).toUpperCase()+modelName.substring(1));
		Class clazz= null;
		try {
			clazz = Class.forName(buffer.toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream bo=excelTemplate.createFixationSheet(list,clazz);
		byte[] content = bo.toByteArray();
		InputStream is = new ByteArrayInputStream(content);
		return is;
	}

	/**
	 * Imports tasks. It derives each task's name from its script name and replaces its server and
	 * task type with stored records, then inserts or updates it. A row whose server id is unknown
	 * is reported and skipped.
	 */
	@Override
	public List<String> inputExcelTask(File file, String modelName) throws FileNotFoundException {
		// Holds both the template's parse messages and this method's row messages. A missing file
		// throws FileNotFoundException from the stream constructor below, before anything is read
		// or saved.
		List<String> errors=new ArrayList<String>();
		//用流读取文件
		FileInputStream fileInputStream=new FileInputStream(file);
		//通过模型类别名称获得class
		Class clazz=getClazzByModelName(modelName);
		// Any of the reflection or parse exceptions below ends the loop where it happened. Rows
		// saved before that point stay saved, and the returned list holds the messages gathered
		// so far and the exception.
		try {
			List list=excelTemplate.inputExcel(clazz, fileInputStream, errors);
			for (int i = 0; i < list.size(); i++) {
				// modelName must resolve to Task here. Another class makes this cast throw
				// ClassCastException, which none of the catches below handle.
				Task task = (Task) list.get(i);
				
				//组装任务名称
				String scriptName = task.getScriptName();
				// Every branch below assigns taskName. A null script type or script name throws
				// NullPointerException, which is not among the caught exceptions.
				String taskName =  null;
				
				// Script type "3" takes the name between the first "." and the first "(", e.g.
				// "pkg.load_data(p1)" gives "load_data". With only "(", or a "(" before the first ".",
				// it keeps what comes before it ("load_data(p1)" gives "load_data"). With only "." it
				// keeps what follows ("pkg.load_data" gives "load_data"). Otherwise the whole script
				// name is the task name.
				if(task.getScriptType().equals("3")){
					// Only the first "." counts, so "a.b.c(x)" gives "b.c".
					if(scriptName.contains(".") && scriptName.contains("(") && scriptName.indexOf(".") < scriptName.indexOf("(")){
						taskName = scriptName.substring(scriptName.indexOf(".")+1, scriptName.indexOf("("));
					}else if(scriptName.contains("(")){
						taskName = scriptName.substring(0, scriptName.indexOf("("));
					}else if(scriptName.contains(".")){
						taskName = scriptName.substring(scriptName.indexOf(".")+1);
					}else{
						taskName = scriptName;
					}
					
				}else { 
					// This branch covers names with a parenthesis or without a "." after the last
					// separator. Both parentheses keep the text before "(". Otherwise a path keeps
					// the part after the last separator, cut at the first space after it, e.g.
					// "/opt/etl/run.sh arg1" lands here only if it has a parenthesis, and
					// "/opt/etl/run arg1", "/opt/etl.d/run" and "sh /opt/etl/run" give "run". A bare
					// "run arg1" gives "run".
					if (scriptName.contains("(") || scriptName.contains(")") || (scriptName.lastIndexOf(".") <= Math.max(scriptName.lastIndexOf("/"), scriptName.lastIndexOf("\\")) )) {
						// Needs both parentheses, and then keeps everything before "(", path
						// included: "/opt/run(1)" gives "/opt/run". With only one parenthesis, the
						// separator rules apply: "/opt/x)" gives "x)".
						if(scriptName.contains("(") && scriptName.contains(")")){
							taskName = scriptName.substring(0,scriptName.indexOf("("));
						}else if(scriptName.contains("\\")){
							// The space search starts at the last backslash, and the
							// greater-than-zero test treats -1 as no space. "C:\etl\run a" has its
							// last backslash at 6 and a space at 10, so it gives "run". A
							// backslash is checked before a slash, so mixed paths cut at the last
							// backslash.
							if(scriptName.indexOf(" ", scriptName.lastIndexOf("\\"))>0){
								taskName = scriptName.substring(scriptName.lastIndexOf("\\")+1,scriptName.indexOf(" ", scriptName.lastIndexOf("\\")));
							}else{
								taskName = scriptName.substring(scriptName.lastIndexOf("\\")+1);
							}
						}else if(scriptName.contains("/")){
							if(scriptName.indexOf(" ", scriptName.lastIndexOf("/"))>0){
								taskName = scriptName.substring(scriptName.lastIndexOf("/")+1,scriptName.indexOf(" ", scriptName.lastIndexOf("/")));
							}else{
								taskName = scriptName.substring(scriptName.lastIndexOf("/")+1);
							}
						}else if(scriptName.contains(" ")){
							taskName = scriptName.substring(0,scriptName.indexOf(" "));
							
						}else{
							taskName = scriptName;
						}
					}else{
						// The file name has a "." and no parentheses, so it is the file name without
						// its extension, e.g. "/opt/etl/load.sh" gives "load" and "load.sh" gives
						// "load". The cut uses the first "." after the last separator, not the last.
						if(scriptName.contains("\\")){
							taskName = scriptName.substring(scriptName.lastIndexOf("\\")+1,scriptName.indexOf(".", scriptName.lastIndexOf("\\")));
						}else if(scriptName.contains("/")){
							taskName = scriptName.substring(scriptName.lastIndexOf("/")+1,scriptName.indexOf(".", scriptName.lastIndexOf("/")));
						}else{
							taskName=scriptName.substring(0,scriptName.indexOf("."));
						}
					}
				}
				
				
				// The derived name replaces whatever task name the template read from the sheet.
				task.setTaskName(taskName);
				
				Server server = task.getServer();
				//组装服务
				if(server!=null){
					// The server read from the sheet is replaced by the stored record with the
					// same id. Its other cell values are dropped, and a row whose server id is not
					// stored is reported and not saved.
					server = serverDao.selectServerByServerId(server.getServerId());
					if(server==null){
						// task.getServer() still holds the parsed server at this point, so the
						// message shows the id from the sheet. i+1 numbers the parsed objects from
						// 1.
						errors.add("第"+(i+1)+"行服务器编号"+task.getServer().getServerId()+"不存在<br>");
						// Skips the task type lookup and the save for this row only; the loop goes
						// on with the next row.
						continue;
					}
					task.setServer(server);
				}
				
				TaskType taskType = task.getTaskType();
				
				//组装任务类型
				if(taskType!=null){
					// An unknown task type id is not reported. The lookup result, possibly null,
					// replaces the parsed type and the task is still saved.
					taskType = taskTypeDao.selectTaskTypeById(taskType.getTaskTypeId());
					task.setTaskType(taskType);
				}
				
				//存入数据库
				taskDao.insertOrUpdateTask(task);
			}
		} catch (SecurityException e) {
			// Each catch prints the trace and appends the exception's toString, so the caller gets
			// a message instead of an exception.
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InstantiationException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (ParseException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			errors.add(e.toString());
		}
		
		//关闭流
		try {
			// The stream is closed here and not in a finally block, so this runs only when the try
			// above ends normally or through one of its catches.
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errors;
	}

	public TaskDao getTaskDao() {
		return taskDao;
	}

	public void setTaskDao(TaskDao taskDao) {
		this.taskDao = taskDao;
	}

	public TaskRelationDao getTaskRelationDao() {
		return taskRelationDao;
	}

	public void setTaskRelationDao(TaskRelationDao taskRelationDao) {
		this.taskRelationDao = taskRelationDao;
	}

	public ServerDao getServerDao() {
		return serverDao;
	}

	public void setServerDao(ServerDao serverDao) {
		this.serverDao = serverDao;
	}
	public BatchDao getBatchDao() {
		return batchDao;
	}

	public void setBatchDao(BatchDao batchDao) {
		this.batchDao = batchDao;
	}

	public ProcessDao getProcessDao() {
		return processDao;
	}

	public void setProcessDao(ProcessDao processDao) {
		this.processDao = processDao;
	}

	public ProcessRelationDao getProcessRelationDao() {
		return processRelationDao;
	}

	public void setProcessRelationDao(ProcessRelationDao processRelationDao) {
		this.processRelationDao = processRelationDao;
	}

	public TaskRelationService getTaskRelationService() {
		return taskRelationService;
	}

	public void setTaskRelationService(TaskRelationService taskRelationService) {
		this.taskRelationService = taskRelationService;
	}

	public ProcessRelationService getProcessRelationService() {
		return processRelationService;
	}

	public void setProcessRelationService(
			ProcessRelationService processRelationService) {
		this.processRelationService = processRelationService;
	}

	/**
	 * 通过模型类别名称获得class
	 * @param modelName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Class getClazzByModelName(String modelName){
		// Used by every import. It follows the export rule: capitalise the first letter and prefix
		// the model package. An empty name throws at substring, and an unknown class yields null,
		// which is passed to the template without a check.
		StringBuffer buffer = new StringBuffer("com.valvito.etl.model.");
		buffer.append(modelName.substring(0, 1).toUpperCase()+modelName.substring(1));
		Class clazz= null;
		try {
			clazz = Class.forName(buffer.toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	/**
	 * 通过模型类别名称获得class
	 * @param modelName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Class getClazzByModelName1(String modelName){
		StringBuffer buffer = new StringBuffer("com.valvito.lrms.model.");
		buffer.append(modelName.substring(0, 1).toUpperCase()+modelName.substring(1));
		Class clazz= null;
		try {
			clazz = Class.forName(buffer.toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	public TaskTypeDao getTaskTypeDao() {
		return taskTypeDao;
	}

	public void setTaskTypeDao(TaskTypeDao taskTypeDao) {
		this.taskTypeDao = taskTypeDao;
	}

	/**
	 * Imports processes with no existence or reference checks: each parsed row gets a create time
	 * and is inserted or updated.
	 */
	@Override
	public List<String> inputExcelProcess(File file, String modelName)
			throws FileNotFoundException {
		List<String> errors=new ArrayList<String>();
		//用流读取文件
		FileInputStream fileInputStream=new FileInputStream(file);
		//通过模型类别名称获得class
		Class clazz=getClazzByModelName(modelName);
		try {
			// A reflection or parse exception stops the loop at that row. Rows already saved stay
			// saved, and the exception text joins the list.
			List list=excelTemplate.inputExcel(clazz, fileInputStream, errors);
			for (int i = 0; i < list.size(); i++) {
				Process process = (Process) list.get(i);
				// Set for every row, replacing any create time parsed from the sheet.
				process.setCreateTime(new Date());
				processDao.insertOrUpdateProcess(process);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InstantiationException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (ParseException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			errors.add(e.toString());
		}
		
		//关闭流
		try {
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errors;
	}

	/**
	 * Servers are saved exactly as parsed, with no create time and no lookup of stored servers.
	 * How an id already stored is handled lies in saveServer.
	 */
	@Override
	public List<String> inputExcelServer(File file, String modelName)
			throws FileNotFoundException {
		List<String> errors=new ArrayList<String>();
		//用流读取文件
		FileInputStream fileInputStream=new FileInputStream(file);
		//通过模型类别名称获得class
		Class clazz=getClazzByModelName(modelName);
		try {
			List list=excelTemplate.inputExcel(clazz, fileInputStream, errors);
			for (int i = 0; i < list.size(); i++) {
				Server server = (Server) list.get(i);
				serverDao.saveServer(server);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InstantiationException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (ParseException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			errors.add(e.toString());
		}
		//关闭流
		try {
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errors;
	}

	/**
	 * Imports batches the same way as processes: each row gets the current time as create time and
	 * is inserted or updated with no checks.
	 */
	@Override
	public List<String> inputExcelBatch(File file, String modelName)
			throws FileNotFoundException {
		List<String> errors=new ArrayList<String>();
		//用流读取文件
		FileInputStream fileInputStream=new FileInputStream(file);
		//通过模型类别名称获得class
		Class clazz=getClazzByModelName(modelName);
		try {
			List list=excelTemplate.inputExcel(clazz, fileInputStream, errors);
			for (int i = 0; i < list.size(); i++) {
				Batch batch = (Batch) list.get(i);
				batch.setCreateTime(new Date());
				batchDao.insertOrUpdateBatch(batch);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InstantiationException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (ParseException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			errors.add(e.toString());
		}
		//关闭流
		try {
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errors;
	}

	/**
	 * Imports task relations in two passes. First every row is checked for an existing relation
	 * and for stored task, previous task and previous process ids. Then the rows that passed are
	 * saved in one service call, and only if no row of the file already exists.
	 */
	@Override
	public List<String> inputExcelTaskRelation(File file, String modelName,String processId)
			throws FileNotFoundException {
		List<String> errors=new ArrayList<String>();
		//用流读取文件
		FileInputStream fileInputStream=new FileInputStream(file);
		//通过模型类别名称获得class
		Class clazz=getClazzByModelName(modelName);
		try {
			List list=excelTemplate.inputExcel(clazz, fileInputStream, errors);
			List<TaskRelation> taskList = new ArrayList<TaskRelation>();
			// One flag for the whole file. A single existing relation makes it false and blocks
			// the save of every row, even rows that passed their own checks.
			boolean noExisting = true;
			for (int i = 0; i < list.size(); i++) {
				TaskRelation relation = (TaskRelation) list.get(i);
				StringBuffer buffer=new StringBuffer("第"+(i+1)+"行");
				
				//判断是否存在
				String taskId = relation.getTaskId();
				String processid = relation.getProcessId();
				String pretaskId = relation.getPreviousTaskId();
				// The lookup key is task id, previous task id and process id together, so the same
				// task under another predecessor counts as new.
				TaskRelation existing=taskRelationService.getTaskRelationBytaskIdandprocessId(taskId,pretaskId,processid);
				if(existing != null){
					noExisting = false;
					buffer.append("数据"+processid+taskId+"在数据库中已存在<br>");
					errors.add(buffer.toString());
					// Reset so that any later message for this row again starts with just the row
					// prefix.
					buffer=new StringBuffer("第"+(i+1)+"行");
				}
				
				// The current task id is always checked. The previous task and previous process
				// ids are checked only when non-empty, so a relation with no predecessor passes.
				Task task = taskDao.selectTaskByTaskId(relation.getTaskId());
				boolean valid=true;
				if(task==null){
					buffer.append("当前任务编号"+relation.getTaskId()+"不存在<br>");
					valid=false;
				}
				if(relation.getPreviousTaskId()!=null&&!"".equals(relation.getPreviousTaskId())){
					Task previousTask = taskDao.selectTaskByTaskId(relation.getPreviousTaskId());
							if(previousTask==null){
								buffer.append("前置任务编号"+relation.getPreviousTaskId()+"不存在<br>");
								valid=false;
							}
				}
				if(relation.getPreviousProcessId()!=null&&!"".equals(relation.getPreviousProcessId())){
					Process previousProcess=processDao.selectProcessByprocessId(relation.getPreviousProcessId());
					if(previousProcess==null){
						buffer.append("前置任务组编号"+relation.getPreviousProcessId()+"不存在<br>");
						valid=false;
					}
				}
				
				// An invalid row adds one message listing every id that failed. A valid row is
				// queued even when it already exists, though the flag then stops the save.
				if(!valid){
					// The buffer holds the row prefix; the "already exists" text went into its own
					// entry above.
					errors.add(buffer.toString());
				}else{
					taskList.add(relation);
				}
			}
			
			// A ServiceException from the save becomes a message. Because the whole list goes in
			// one call, how much of it is kept after a failure depends on that service.
			try{
			if(noExisting){
				// With no valid rows the service is not called at all.
				if(taskList.size()>0){
					taskRelationService.saveTaskRelationAndTaskStatus(taskList);
				}
			}
			}
			catch(ServiceException e){
				errors.add(e.getMessage());
				e.printStackTrace();
			}
			
			
		} catch (SecurityException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InstantiationException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (ParseException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			errors.add(e.toString());
		}
		//关闭流
		try {
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errors;
	}

	/**
	 * Same two-pass shape as the task relation import, for links between processes. Each row's
	 * process must be stored, and its previous process too when one is given.
	 */
	@Override
	public List<String> inputExcelProcessRelation(File file, String modelName,String batchId)
			throws FileNotFoundException {
		List<String> errors=new ArrayList<String>();
		//用流读取文件
		FileInputStream fileInputStream=new FileInputStream(file);
		//通过模型类别名称获得class
		Class clazz=getClazzByModelName(modelName);
		try {
			List list=excelTemplate.inputExcel(clazz, fileInputStream, errors);
			List<ProcessRelation> processList = new ArrayList<ProcessRelation>();
			Boolean noExisting = true;
			for (int i = 0; i < list.size(); i++) {
				ProcessRelation relation = (ProcessRelation) list.get(i);
				
				StringBuffer buffer = new StringBuffer("第"+(i+1)+"行");
				
				 //判断是否存在
				 String bacthId = relation.getBatchId();
				 String processid = relation.getProcessId();
				 String preprocessid = relation.getPreviousProcessId();
				 // The lookup key is process id, previous process id and batch id together.
				 ProcessRelation existing = processRelationService.getProcessByprocessIdandbatchId(processid,preprocessid,bacthId);
				 // A row found here is reported, and as in task relations it stops the save of the
				 // whole file below.
				 if(existing != null){
					 noExisting = false;
					 buffer.append("数据"+bacthId+processid+"在数据库中已存在<br>;");
					 errors.add(buffer.toString());
					 buffer = new StringBuffer("第"+(i+1)+"行");
				 }
				 
				 // Only the current process id is required. An empty or null previous process id
				 // passes unchecked.
				 Process process=processDao.selectProcessByprocessId(relation.getProcessId());
				 boolean valid=true;
				 if(process==null){
					 buffer.append("当前任务组编号"+relation.getProcessId()+"不存在<br>");
					 valid=false;
				 }
				 if(relation.getPreviousProcessId()!=null&&!"".equals(relation.getPreviousProcessId())){
					 Process previousProcess = processDao.selectProcessByprocessId(relation.getPreviousProcessId());
					 if(previousProcess==null){
						 buffer.append("前置任务组编号"+relation.getPreviousProcessId()+"不存在<br>");
						 valid=false;
					 }
				 }
				 
				 if(!valid){
					 errors.add(buffer.toString());
				 }else{
					 processList.add(relation);
				 }
			}
			
			// Each relation is saved on its own together with the task relations of its process. A
			// failure adds that exception's message and the loop moves on, so the other relations
			// still get saved. Nothing is saved when a relation of the file already exists.
			if(noExisting){
			for (ProcessRelation processRelation : processList) {
				// The task ids come from the relations stored for this process and are read just
				// before its save.
				List<String> taskIds=taskRelationService.getTaskRelationsByProcessId(processRelation.getProcessId());
				try{
					processRelationService.saveProcessRelationAndStatus(processRelation,taskIds);
				}catch(Exception e){
					errors.add(e.getMessage());
					e.printStackTrace();
				}
			}
			}
			
		} catch (SecurityException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InstantiationException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (ParseException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			errors.add(e.toString());
		}
		//关闭流
		try {
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errors;
	}

	/**
	 * Task types get the current time as create time and are inserted or updated with no existence
	 * check, like processes and batches.
	 */
	@Override
	public List<String> inputExcelinputExcelTaskType(File file, String modelName)
			throws FileNotFoundException {
		List<String> errors=new ArrayList<String>();
		//用流读取文件
		FileInputStream fileInputStream=new FileInputStream(file);
		//通过模型类别名称获得class
		Class clazz=getClazzByModelName(modelName);
		try {
			List list=excelTemplate.inputExcel(clazz, fileInputStream, errors);
			for (int i = 0; i < list.size(); i++) {
				TaskType taskType = (TaskType) list.get(i);
				taskType.setCreateTime(new Date());
				taskTypeDao.insertOrUpdate(taskType);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InstantiationException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (ParseException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			errors.add(e.toString());
		}
		
		//关闭流
		try {
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errors;
	}

	/**
	 * Unlike the relation imports, an existing row blocks only itself, and no stored batch is
	 * looked up for the batch id.
	 */
	@Override
	public List<String> inputExcelinputExcelBatchParam(File file,String modelName)
			throws FileNotFoundException {
		List<String> errors=new ArrayList<String>();
		//用流读取文件
		FileInputStream fileInputStream=new FileInputStream(file);
		//通过模型类别名称获得class
		Class clazz=getClazzByModelName(modelName);
		try {
			List list=excelTemplate.inputExcel(clazz, fileInputStream, errors);
			// canInsert is set for each row, so a row that already exists is reported and skipped
			// while the other rows are inserted.
			for (int i = 0; i < list.size(); i++) {
				boolean canInsert = true;
				BatchParam batchParam = (BatchParam) list.get(i);
				StringBuffer buffer = new StringBuffer("第"+(i+1)+"行");
				String batchId=batchParam.getBatchId();
				String paramId=batchParam.getParamId();
				// The lookup takes the parameter id first and the batch id second, while the
				// message below prints batch id, then parameter id.
				BatchParam existing = batchParamDao.selectBatchParamByParamIdandBatchId(paramId, batchId);
				if(existing!=null){
					buffer.append("数据"+batchId+"/"+paramId+"在数据库中已存在<br>");
					errors.add(buffer.toString());
					canInsert=false;
				}
				if(canInsert){
					batchParamDao.insertOrUpDate(batchParam);
				}
			}
			
		} catch (SecurityException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InstantiationException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (ParseException e) {
			e.printStackTrace();
			errors.add(e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			errors.add(e.toString());
		}
		
		//关闭流
		try {
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errors;
	}

	public SchedulerParamDao getSchedulerParamDao() {
		return schedulerParamDao;
	}

	public void setSchedulerParamDao(SchedulerParamDao schedulerParamDao) {
		this.schedulerParamDao = schedulerParamDao;
	}

	public BatchParamDao getBatchParamDao() {
		return batchParamDao;
	}

	public void setBatchParamDao(BatchParamDao batchParamDao) {
		this.batchParamDao = batchParamDao;
	}

}
