/*
 * Serves the batch screens over Struts. The list, paging, monitor and run-flag methods write JSON
 * straight to the response and return null, so no view is rendered. toForm, toConfig and
 * toStatusConfig set request attributes and return a named result for a page. save, remove and
 * checkunique reply with a bare number as a status code. Batch reads and writes go through
 * BatchService, running state comes from ProcessStatusService, and each reply closes the response
 * writer, so a request gets one body.
 */
package com.valvito.etl.action;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.util.IpUtil;
import com.valvito.rmplatform.components.log.LogUtil;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.web.action.BaseAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 批次Controller类
 */
public class BatchAction extends BaseAction {
	private static final long serialVersionUID = -3439589077804916264L;
	/**
	 * The three services are looked up by bean name when the action is built, so they are in place
	 * before any handler runs.
	 */
	private BatchService batchService = (BatchService) super.getBean("batchService");
	private ProcessRelationService processRelationService = (ProcessRelationService) super.getBean("processRelationService");
	private ProcessStatusService processStatusService=(ProcessStatusService)super.getBean("processStatusService");
	private static Logger logger =Logger.getLogger(BatchAction.class);
	
	/**
	 * Writes every batch as one JSON array with no paging or filtering; an empty result prints
	 * "[]".
	 */
	public String list(){
		List<Batch> batches = batchService.findAllBatch();
		JSONArray resultObj = JSONArray.fromObject(batches);
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(resultObj);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
	
	/**
	 * 动态显示批次信息
	 * 
	 * @return
	 */
	public String findAllBatchs() {
		HttpServletRequest request = super.getHttpRequest();
		// "rows" and "page" must both be present integers, or parseInt throws
		// NumberFormatException before any query runs.
		int pageSize = Integer.parseInt(request.getParameter("rows")); // 页大小
		int pageNo = Integer.parseInt(request.getParameter("page")); // 请求的页码
		String order = request.getParameter("order"); // 排序类型
		String orderBy = request.getParameter("sort"); // 排序字段
		// isAsc stays null when no order is sent, so the service gets no direction; any value
		// other than "asc" (ignoring case), such as "DESC", gives false.
		Boolean isAsc = null;
		if (order != null) {
			isAsc = order.equalsIgnoreCase("asc");
		}
		Map params = super.getRequestParams(); // 获取传入参数
		Page page = batchService.findBatchByPage(params,pageNo, pageSize, orderBy, isAsc);
		JSONObject resultObj = new JSONObject();
		List<Batch> batchList = page.getData();
		// The reply shape is {"rows":[...],"total":n}, where total comes from the Page's overall
		// count rather than the size of this page's list.
		resultObj.put("rows", JSONArray.fromObject(batchList));
		resultObj.put("total", page.getTotalCount());
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(resultObj);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
	
	/**
	 * 数据库批次信息
	 * 
	 * @return
	 * @throws ParseException
	 */
	public String toForm() throws ParseException {
		String batchId = super.getHttpRequest().getParameter("batchId");
		String flag = null;
		// Any batchId parameter, even an empty one, selects edit mode and loads that batch; only a
		// missing parameter selects add mode.
		if (batchId != null) {
			Batch batch = batchService.findBatchByBatchId(batchId);
			super.getHttpRequest().setAttribute("batch", batch);
			flag = "edit";
			super.getHttpRequest().setAttribute("flag", flag);
		} else {
			flag = "add";
			super.getHttpRequest().setAttribute("flag", flag);
		}
		return "toform";
	}

	public String save() {
		Batch batch = new Batch();
		//获取主键
		String uuid = super.getHttpRequest().getParameter("uuid");
		//批次编号
		String batchId = super.getHttpRequest().getParameter("batchId");
		//批次名称
		String batchName = super.getHttpRequest().getParameter("batchName");
		//批次数据时间
		String dataDate = super.getHttpRequest().getParameter("dataDate");
		//批次结束日期
		String endDate = super.getHttpRequest().getParameter("endDate");
		String startTime = super.getHttpRequest().getParameter("startTime");
		String endTime = super.getHttpRequest().getParameter("endTime");
		String useText = super.getHttpRequest().getParameter("useText");
		//定义日期格式
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//批次数据时间对象
		Date parsedDataDate =null;
		//批次结束时间
		Date parsedEndDate=null;
		Date parsedStartTime=null;
		Date parsedEndTime=null;
		// Empty or missing values leave their Date null. A parse failure is only logged, the
		// failing date and any later ones in this block stay null, and saving carries on.
		try {
			if(dataDate!=null && !"".equals(dataDate)){
				parsedDataDate = sdf.parse(dataDate);
			}
			if(endDate!=null && !"".equals(endDate)){
				parsedEndDate = sdf.parse(endDate);
			}
			if(startTime!=null && !"".equals(startTime)){
				parsedStartTime = timeFormat.parse(startTime);
				
			}
			if(endTime!=null && !"".equals(endTime)){
				parsedEndTime = timeFormat.parse(endTime);
			}
		} catch (ParseException e) {
			logger.error(e.getMessage());
		}
		try {
			batch.setUseText(useText);
			batch.setUuid(uuid);
			batch.setBatchId(batchId);
			batch.setBatchName(batchName);
			batch.setDataDate(parsedDataDate);
			batch.setEndDate(parsedEndDate);
			PrintWriter pw = super.getHttpResponse().getWriter();
			// Reply codes: 2 when there is no uuid and the batchId is already taken, with nothing
			// saved; 1 when there is no uuid and the batch is saved as new; 3 when a uuid is given
			// and the batch is saved with it.
			if(uuid== null && batchService.findBatchByBatchId(batchId)!=null){
				pw.print(2);
			}
			if(uuid== null && batchService.findBatchByBatchId(batchId)==null){
				batchService.saveBatch(batch);
				pw.print(1);
			}
			if(uuid!=null){
				batchService.saveBatch(batch);
				pw.print(3);
			}
			pw.flush();
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
			logger.debug(e.getMessage());
		}
		return null;
	}

	public String remove() {
		// uuids is a required comma-separated list. For example, "a,b" removes a and then b,
		// writing one operation-log entry per uuid with the client IP, and the reply 1 follows
		// only after the whole list has run.
		String uuids = super.getHttpRequest().getParameter("uuids");
		String[] uuidArray = uuids.split(",");
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			for(int i=0;i<uuidArray.length;i++){
				batchService.removeBatchById(uuidArray[i]);
				LogUtil.logOperation("1",ETLContext.OPER_TYPE_BATCH, "删除批次，批次uuid:"+uuidArray[i], IpUtil.getIpAddr(ServletActionContext.getRequest()));  
			}
			pw.print(1);
			
			pw.flush();
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * 验证批次编号是否已存在
	 * 
	 * @return
	 */
	public String checkunique() {
		String batchId = super.getHttpRequest().getParameter("batchId");
		List<Batch> batches = batchService.findBatchByBatchId();
		int flag = 0;
		for(Batch batch : batches){
			// The match ignores case, so "B01" counts as taken when "b01" exists. The reply is 1
			// if any batch matches and 0 otherwise, including when no batchId is sent.
			if (batch.getBatchId().equalsIgnoreCase(batchId)) {
				flag =1;
			}
		}
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(flag);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}

	/**
	 * 显示批次下所有任务组
	 * 
	 * @return
	 */
	public String toConfig() {
		String batchId = super.getHttpRequest().getParameter("batchId");
		// The batchId is passed to the page unchanged; without it the page gets no batchId
		// attribute.
		if (batchId != null) {
			super.getHttpRequest().setAttribute("batchId", batchId);
		}
		return "toconfig";
	}

	/**
	 * 批次运行配置
	 * 
	 * @return
	 */
	public String toStatusConfig() {
		String batchId = super.getHttpRequest().getParameter("batchId");
		if (batchId != null) {
			super.getHttpRequest().setAttribute("batchId", batchId);
		}
		return "toStatusConfig";
	}

	/**
	 * 指定批次号查找信息，若指定的批次不存在，返回第一个批次信息
	 * 
	 * @return
	 */
	public String findBatchByMonitor() {
		String batchId = super.getHttpRequest().getParameter("batchId");
		// batch starts as an empty Batch, so with no batchId an empty object is returned and the
		// fallback is skipped. The fallback runs only when a given batchId matches nothing, and it
		// takes the first batch in the service's order.
		Batch batch = new Batch();
		if (batchId == null || "".equals(batchId)) {
			// 未指定批次号，不做查询
		} else {
			batch = batchService.findBatchByBatchId(batchId);
		}
		if (batch == null) {
			// 查询全部
			List<Batch> allBatches = batchService.findAllBatch();
			if (allBatches != null) {
				if (allBatches.size() > 0) {
					batch = allBatches.get(0);
				}
			}
		}
		// fromObject wraps the single batch, so the reply is a one-element JSON array rather than
		// an object.
		JSONArray resultObj = JSONArray.fromObject(batch);
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(resultObj);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}

	/** 加载批次号树 * */
	public String findBatchList() {
		List<Batch> batchs = batchService.findAllBatch();

		JSONArray resultObj = JSONArray.fromObject(batchs);
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(resultObj);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
	/**
	 * <p>方法名称: getRunFlag|描述: 返回正在运行中的批次和任务组
	 * @return</p>
	 */
	public String getRunFlag() {
		JSONObject resultObj = new JSONObject();
		List<ProcessStatus> allProcessStatus=processStatusService.findAllProcessStatus();
		Iterator<ProcessStatus> i =allProcessStatus.iterator();
		List<String> runningProcess=new ArrayList<String>();
		while(i.hasNext()){
			  ProcessStatus processStatus=i.next();
			  // equals is called on the stored flag, so each status needs a non-null runFlag;
			  // entries with any other value are left out.
			  if(processStatus.getRunFlag().equals(ETLContext.RUNFLG_RUNNING)){
				  // Each running entry becomes a label such as "批次B1,任务组P2", built from its batch
				  // and process ids. The reply is {"runningProcess":[...]}, which is an empty
				  // array when nothing runs.
				  runningProcess.add("批次"+processStatus.getBatchId()+",任务组"+processStatus.getProcessId());
			  }
		}
		resultObj.put("runningProcess", runningProcess);
		try {
			PrintWriter pw = super.getHttpResponse().getWriter();
			pw.print(resultObj);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
}
