/*
 * Moves Excel files between the browser and ExcelService. getExportExcel and getExcelTemplate
 * build the download stream and set fileName, and exportExcel and downloadTemplate call them and
 * then return their named result. Each import method first calls writeToDisk, which copies the
 * uploaded temp file to a uniquely named file in a web-app folder and records it in filePath. On
 * any action error the method returns INPUT. Otherwise it passes the file to the matching
 * ExcelService import, deletes it, and writes the returned messages as a UTF-8 JSON array. The
 * upload fields and their name and type fields are filled through their setters before a handler
 * runs.
 */
package com.valvito.etl.action;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.service.ExcelService;
import com.valvito.etl.util.IpUtil;
import com.valvito.rmplatform.components.log.LogUtil;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.sf.json.JSONArray;

import org.apache.struts2.ServletActionContext;

public class ExcelAction extends BaseAction {
	
	private static final long serialVersionUID = -7185967051332934253L;
	/**
	 * Looked up by bean name when the action is built; the setter below can replace it.
	 */
	private ExcelService excelService = (ExcelService) super.getBean("excelService");	
	private String modelName;//模式名称
	private String message;
	private File upload;//上传文件1
	private File upload1;//上传文件2
	/**
	 * Set by the export and template methods to a URL-encoded name ending in ".xls".
	 */
	private String fileName; //导出文件名称
    /**
     * Set by writeToDisk only after the target passes the folder check; the import methods then
     * open the saved file from it.
     */
    private String filePath; //文件保存路径
    
    private String uploadFileName;  //upload文件名称  
    private String upload1FileName;     //upload1文件名称 
    private String uploadContentType;//上传文件1类型
    private String upload1ContentType;//上传文件2类型 
    
    
	private Date stddate;
	private Date enddate;
	
	/**
	 * 导出excel入口类
	 */
	public String exportExcel() {
		try {
			// The call sets fileName; an encoding error is only printed, and the "exportExcel"
			// result is still returned.
			this.getExportExcel(); 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "exportExcel";
	}
	/**
	 * <p>方法名称: getExportExcel|描述: 导出数据文件流，指定页大小和页码时按页导出
	 * @return
	 * @throws UnsupportedEncodingException</p>
	 */
	public InputStream getExportExcel() throws UnsupportedEncodingException  {
		InputStream is = null;	
		String modelName=super.getHttpRequest().getParameter("modelName");
		String pageSize =super.getHttpRequest().getParameter("pageSize");
		String pageNo=super.getHttpRequest().getParameter("pageNo");
		// Paging applies only when both pageSize and pageNo are non-empty. For example,
		// pageSize=100 and pageNo=3 calls exportExcelByPage(modelName, 100, 3), while a missing
		// pageNo exports all data. A non-numeric value makes parseInt throw.
		if(pageSize!=null&&!"".equals(pageSize)&&pageNo!=null&&!"".equals(pageNo)){
			is=excelService.exportExcelByPage(modelName,Integer.parseInt(pageSize),Integer.parseInt(pageNo));
		}else{
			is=excelService.exportExcelByData(modelName);
		}
		// URLEncoder turns the name into %-escaped UTF-8 bytes and turns spaces into "+". For
		// modelName "task", the name is "task-" followed by the escaped "数据" and ".xls".
		this.setFileName(URLEncoder.encode(modelName+"-数据", "UTF-8")+".xls");       
		logger.debug("meta excel export, filename:"+modelName+".xls");        
        return is;	
	}
	/**
	 * 写入文件到磁盘
	 */
	public void writeToDisk(String modelName) {
		  // upload takes priority over upload1 and goes under "upload"; upload1 goes under
		  // "upload1". With neither set, nothing is written and an action error is added.
		  String path=null;
		  if(upload!=null){
			  path = ServletActionContext.getRequest().getRealPath(FSP+"upload");
		  }else if(upload1!=null){
			  path = ServletActionContext.getRequest().getRealPath(FSP+"upload1");
		  }
		  logger.debug(path);
		  Random random = new Random();	
		  String nowTimeStr="",newFileName="",extName = "";
		  try {
			  int rannum =(int)(random.nextDouble()*(99999-10000 + 1)) + 10000;//产生10000到99999的随机数
	          SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");       
	          nowTimeStr = sDateFormat.format(new Date());
	          if (uploadFileName!=null&&uploadFileName.toLowerCase().endsWith(".xls"))
	          {
	        	  extName = uploadFileName.substring(uploadFileName.lastIndexOf("."));
	          }
	          if (upload1FileName!=null&&upload1FileName.toLowerCase().endsWith(".xls")){            
	        	  extName = upload1FileName.substring(upload1FileName.lastIndexOf("."));            
	          }
			  // The name is modelName + yyyyMMddHHmmss + five random digits + extension, where the
			  // extension is kept only when the client's name ends in ".xls"; any other name gets no
			  // extension. When both names qualify, the extension from upload1FileName wins.
			  newFileName=modelName+nowTimeStr+rannum+extName;
			  // With neither upload set, path is null and this line throws, and the catch below
			  // turns that into an action error.
			  String targetPath = path.toString().concat(FSP+newFileName);
			  logger.debug(targetPath);
			  // The check runs on canonical paths, so a modelName with ".." or separators that
			  // leaves the folder is rejected. The IOException is reported below as an action
			  // error, on which the import returns to its input page.
			  if (!isInsideFolder(path, targetPath)) {
				  throw new IOException("invalid file name: " + newFileName);
			  }
			  this.filePath = targetPath;
			  // Missing parent folders are created, so the first upload into a new folder can
			  // still be written.
			  File folder = new File(filePath).getParentFile();
			  if (!folder.exists())
				  folder.mkdirs();
	          FileOutputStream outputStream = new FileOutputStream(filePath);
	          // Copies in 1024-byte chunks until read returns -1. upload is preferred over
	          // upload1, matching the choice of folder above.
	          if(upload!=null){
	        	  FileInputStream fileInputStream = new FileInputStream(upload);
		          byte[] b = new byte[1024];
		          int len = -1;
		          while ((len = fileInputStream.read(b)) != -1) {
		              outputStream.write(b, 0, len);
		          }
		          outputStream.close();
		          fileInputStream.close();
	          }else if(upload1!=null){
	        	  FileInputStream fileInputStream = new FileInputStream(upload1);
		          byte[] b = new byte[1024];
		          int len = -1;
		          while ((len = fileInputStream.read(b)) != -1) {
		              outputStream.write(b, 0, len);
		          }
		          outputStream.close();
		          fileInputStream.close();
	          }
		  } catch (Exception e) {
	          e.printStackTrace();
	          addActionError("上传文件保存失败：" + e.getMessage());
	      }
	}

	/**
	 * Compares canonical forms with a trailing separator on the base, so a sibling whose name only
	 * starts with the folder's name, such as "upload1" next to "upload", is not inside. The folder
	 * itself is not inside either.
	 */
	private static boolean isInsideFolder(String folder, String target) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String resolved = new File(target).getCanonicalPath();
		return resolved.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	

	/**
	 * 下载模板
	 */
	public String downloadTemplate() {
		try {
			// Sets fileName before the "downloadTemplate" result is returned.
			this.getExcelTemplate(); 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "downloadTemplate";
	}
	/**
	 * <p>方法名称: getExcelTemplate|描述: 导出模板文件流
	 * @return
	 * @throws UnsupportedEncodingException</p>
	 */
	public InputStream getExcelTemplate() throws UnsupportedEncodingException  {
		InputStream is = null;
		String modelName=super.getHttpRequest().getParameter("modelName");
		// A failure in the service is printed and the stream stays null, while fileName is still
		// set below.
		try {
			is = excelService.exportExcelTemplate(modelName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the same encoding as the export name, with "-模板" in place of "-数据".
		this.setFileName(URLEncoder.encode(modelName+"-模板", "UTF-8")+".xls");       
		logger.debug("meta excel export, filename:"+modelName+".xls");        
        return is;	
	}
	/**
	 * 导入excel入口类
	 */
	public String inputExcelTask() {		
		String modelName=super.getHttpRequest().getParameter("modelName");
		writeToDisk(modelName);			
		// INPUT is returned before filePath is read, so a failed save never reaches the service.
		if (hasActionErrors()) return INPUT;
		File file = new File(filePath);
		try {
			List<String> error = excelService.inputExcelTask(file,modelName);
			// Of the import methods, only this one writes an operation-log entry, with the client
			// IP.
			LogUtil.logOperation("1",ETLContext.OPER_TYPE_TASK_IMPL, "导入"+modelName, IpUtil.getIpAddr(ServletActionContext.getRequest()));  
			// The saved copy is deleted after the service returns, whatever messages it reported.
			file.delete();
			JSONArray resultObj = JSONArray.fromObject(error);
			try {
				// The message list goes out as text/html in UTF-8; an empty list prints "[]".
				super.getHttpResponse().setHeader("Charset", "UTF-8");
				super.getHttpResponse().setContentType("text/html;charset=UTF-8");
				PrintWriter pw;
				pw = super.getHttpResponse().getWriter();
				pw.print(resultObj);
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
					
		return null;
	}
	/**
	 * 导入excel入口类
	 */
	public String inputExcelServer() {		
		String modelName=super.getHttpRequest().getParameter("modelName");
		writeToDisk(modelName);			
		if (hasActionErrors()) return INPUT;
		File file = new File(filePath);
		try {
			// Same flow as inputExcelTask, using the server import and writing no operation log.
			List<String> error = excelService.inputExcelServer(file,modelName);
			file.delete();

			JSONArray resultObj = JSONArray.fromObject(error);
			try {
				super.getHttpResponse().setHeader("Charset", "UTF-8");
				super.getHttpResponse().setContentType("text/html;charset=UTF-8");
				PrintWriter pw;
				pw = super.getHttpResponse().getWriter();
				pw.print(resultObj);
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}			
		return null;
	}
	/**
	 * 导入excel入口类
	 */
	public String inputExcelProcess() {		
		String modelName=super.getHttpRequest().getParameter("modelName");
		writeToDisk(modelName);			
		if (hasActionErrors()) return INPUT;
		File file = new File(filePath);
		try {
			// Same flow, using the process import.
			List<String> error = excelService.inputExcelProcess(file,modelName);
			file.delete();
			JSONArray resultObj = JSONArray.fromObject(error);
			try {
				super.getHttpResponse().setHeader("Charset", "UTF-8");
				super.getHttpResponse().setContentType("text/html;charset=UTF-8");
				PrintWriter pw;
				pw = super.getHttpResponse().getWriter();
				pw.print(resultObj);
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}			
		return null;
	}
	/**
	 * 导入excel入口类
	 */
	public String inputExcelBatch() {		
		String modelName=super.getHttpRequest().getParameter("modelName");
		writeToDisk(modelName);			
		if (hasActionErrors()) return INPUT;
		File file = new File(filePath);
		try {
			// Same flow, using the batch import.
			List<String> error = excelService.inputExcelBatch(file,modelName);
			file.delete();
			JSONArray resultObj = JSONArray.fromObject(error);
			try {
				super.getHttpResponse().setHeader("Charset", "UTF-8");
				super.getHttpResponse().setContentType("text/html;charset=UTF-8");
				PrintWriter pw;
				pw = super.getHttpResponse().getWriter();
				pw.print(resultObj);
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}			
		return null;
	}
	/**
	 * 导入excel入口类
	 */
	public String inputExcelTaskType() {		
		String modelName=super.getHttpRequest().getParameter("modelName");
		writeToDisk(modelName);			
		if (hasActionErrors()) return INPUT;
		File file = new File(filePath);
		try {
			// Same flow, using the task-type import.
			List<String> error = excelService.inputExcelinputExcelTaskType(file,modelName);
			file.delete();
			JSONArray resultObj = JSONArray.fromObject(error);
			try {
				super.getHttpResponse().setHeader("Charset", "UTF-8");
				super.getHttpResponse().setContentType("text/html;charset=UTF-8");
				PrintWriter pw;
				pw = super.getHttpResponse().getWriter();
				pw.print(resultObj);
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}			
		return null;
	}
	/**
	 * 导入excel入口类
	 */
	public String inputExcelTaskRelation() {		
		String modelName=super.getHttpRequest().getParameter("modelName");
		String processId=super.getHttpRequest().getParameter("processId");
		writeToDisk(modelName);			
		if (hasActionErrors()) return INPUT;
		File file = new File(filePath);
		try {
			// Also passes the processId parameter as given, which is null when absent.
			List<String> error = excelService.inputExcelTaskRelation(file,modelName,processId);
			file.delete();
			JSONArray resultObj = JSONArray.fromObject(error);
			try {
				super.getHttpResponse().setHeader("Charset", "UTF-8");
				super.getHttpResponse().setContentType("text/html;charset=UTF-8");
				PrintWriter pw;
				pw = super.getHttpResponse().getWriter();
				pw.print(resultObj);
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}			
		return null;
	}
	/**
	 * 导入excel入口类
	 */
	public String inputExcelProcessRelation() {		
		String modelName=super.getHttpRequest().getParameter("modelName");
		String batchId=super.getHttpRequest().getParameter("batchId");
		writeToDisk(modelName);			
		if (hasActionErrors()) return INPUT;
		File file = new File(filePath);
		try {
			// Also passes the batchId parameter as given, which is null when absent.
			List<String> error = excelService.inputExcelProcessRelation(file,modelName,batchId);
			file.delete();
			JSONArray resultObj = JSONArray.fromObject(error);
			try {
				super.getHttpResponse().setHeader("Charset", "UTF-8");
				super.getHttpResponse().setContentType("text/html;charset=UTF-8");
				PrintWriter pw;
				pw = super.getHttpResponse().getWriter();
				pw.print(resultObj);
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}			
		return null;
	}
	/**
	 * 导入excel入口类
	 */
	public String inputExcelBatchParam() {		
		String modelName=super.getHttpRequest().getParameter("modelName");
		writeToDisk(modelName);			
		if (hasActionErrors()) return INPUT;
		File file = new File(filePath);
		try {
			// Same flow, using the batch-parameter import.
			List<String> error = excelService.inputExcelinputExcelBatchParam(file,modelName);
			file.delete();
			JSONArray resultObj = JSONArray.fromObject(error);
			try {
				super.getHttpResponse().setHeader("Charset", "UTF-8");
				super.getHttpResponse().setContentType("text/html;charset=UTF-8");
				PrintWriter pw;
				pw = super.getHttpResponse().getWriter();
				pw.print(resultObj);
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}			
		return null;
	}
    
	   
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	

	public Date getStddate() {
		return stddate;
	}
	public void setStddate(Date stddate) {
		this.stddate = stddate;
	}
	public Date getEnddate() {
		return enddate;
	}
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	
	public ExcelService getExcelService() {
		return excelService;
	}
	public void setExcelService(ExcelService excelService) {
		this.excelService = excelService;
	}
	public File getUpload() {
		return upload;
	}
	public void setUpload(File upload) {
		this.upload = upload;
	}
	public String getUploadFileName() {
		return uploadFileName;
	}
	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}
	public File getUpload1() {
		return upload1;
	}
	public void setUpload1(File upload1) {
		this.upload1 = upload1;
	}
	public String getUpload1FileName() {
		return upload1FileName;
	}
	public void setUpload1FileName(String upload1FileName) {
		this.upload1FileName = upload1FileName;
	}
	public String getUploadContentType() {
		return uploadContentType;
	}
	public void setUploadContentType(String uploadContentType) {
		this.uploadContentType = uploadContentType;
	}
	public String getUpload1ContentType() {
		return upload1ContentType;
	}
	public void setUpload1ContentType(String upload1ContentType) {
		this.upload1ContentType = upload1ContentType;
	}
	
	
}
