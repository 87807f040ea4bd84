/*
 * Runs the pre-treatment phase of a batch job. Parameters with forecast type "1" are each run on a
 * ParamThread. Their outcomes come back as MessageTask callbacks that set runState to "2" for
 * success or "-1" for error. Once every such parameter reads "2", the batch log is written and
 * SchedulerBatch starts the batch. initPreparamCheck resets state before a run, and ParamModify
 * stores values returned in messages. The services are fetched from ContextHolder when the object
 * is built, so the application context must already exist at that point.
 */
package com.valvito.etl.dispatch.management;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.event.EventMessageSend;
import com.valvito.etl.job.ParamThread;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.SchedulerParamService;
import com.valvito.etl.util.ParamcontextConvert;
import com.valvito.etl.util.SchdulerLog;
import com.valvito.rmplatform.context.ContextHolder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ParamPreTreatment{
	private static Logger log=Logger.getLogger(ParamPreTreatment.class);
	private SchdulerLog schdulerLog=new SchdulerLog();
	private BatchService batchService=(BatchService) ContextHolder.getBean("batchService");
	private SchedulerParamService schedulerParamService=(SchedulerParamService) ContextHolder.getBean("schedulerParamService");
	private EventMessageSend eventMessageSend=(EventMessageSend) ContextHolder.getBean("send");
    private SchedulerBatchI schedulerBatch=new SchedulerBatch();
    ParamcontextConvert paramconvert=new ParamcontextConvert();
    private BatchStatusService batchStatusService=(BatchStatusService) ContextHolder.getBean("batchStatusService");
    	
	/**
	 * If PreparamCheck already returns true, no threads start and only the run flag is set. If it
	 * throws because a parameter has runState "-1", the exception propagates and the run flag is
	 * left unchanged.
	 */
	public void StartPreTreatment(String jobId) throws Exception{
		try{
		//1.获取预处理参数		
		List<SchedulerParam> paramlist=schedulerParamService.findSchedulerParamByJobIdandForecastType(jobId,"1");
		BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
		
		if(!PreparamCheck(jobId)){
		//去掉已执行成功的参数
		    for(int i=0;i<paramlist.size();i++){
		    	SchedulerParam param=paramlist.get(i);		    	
		    	String runflg=param.getRunState();
		    	// runState must be non-null here.
		    	if(runflg.equals("2")){
		    		paramlist.remove(i);
		    		// Stepping back after a remove keeps the next element from being skipped. For
		    		// states ["2","2","0"], index 0 is removed and i returns to 0, which removes
		    		// the second "2" and leaves ["0"].
		    		i--;
		    	}
		    }
		    for(int j=0;j<paramlist.size();j++){
		    	SchedulerParam param=paramlist.get(j);
		        // The threads run asynchronously, and their results arrive later through
		        // PretreatmentSuccess and PretreatmentError.
		        new ParamThread(param).start();
		    }
		}
		batchStatus.setRunFlag(ETLContext.RUNFLG_PRETRET);
		batchStatusService.saveBatchStatus(batchStatus);
		}catch(Exception e){
			throw e;
		}
	}
	public void StopPreTreatment(String batchid){
		
	}
	
	/**
	 * The list is scanned in order and the scan stops at the first state that is not "2". For
	 * ["2","-1"] it throws, but for ["2","0","-1"] it returns false without reporting the error.
	 * An empty list returns true.
	 */
	public boolean PreparamCheck(String jobId) throws Exception{
		//如果预处理参数全部执行完毕，且无报错的话，返回true
		List<SchedulerParam> paramlist=schedulerParamService.findSchedulerParamByJobIdandForecastType(jobId,"1");
		String runflg="";
		for(int i=0;i<paramlist.size();i++){
			SchedulerParam param=paramlist.get(i);
			runflg=param.getRunState();
			if("-1".equals(runflg)){
				String msg="预处理参数存在错误，请处理后再运行";		
				throw new Exception(msg);
		
			}else if(!"2".equals(runflg)){
				return false;		
			}
		}
		return true;
	}
	
	public void initPreparamCheck(String jobId){
		List<SchedulerParam> paramlist=schedulerParamService.findSchedulerParamByJobIdandForecastType(jobId,"1");
		SchedulerParam param;
		for(int i=0;i<paramlist.size();i++){
			param=paramlist.get(i);
			param.setRunState("0");
			param.setForecastValue(null);
			schedulerParamService.saveSchedulerParam(param);
		}
		// Type "2" entries, which ParamModify creates, are deleted one at a time by uuid.
		List<SchedulerParam> removelist=schedulerParamService.findSchedulerParamByJobIdandForecastType(jobId,"2");
		String uuid="";
		String[] uuids;
		for(int i=0;i<removelist.size();i++){
			param=removelist.get(i);
			uuid=param.getUuid();
			param.setRunState("0");
			param.setForecastValue(null);
            uuids=new String[1];
            uuids[0]=uuid;
            schedulerParamService.removeSchedulerParamByIds(uuids);
		}
		log.info("BatchJob:"+jobId+" param has ben initialled");		
		
	}
	
	/**
	 * The parameter is saved as "2" before the check, so the last one to succeed triggers the
	 * batch start. Any exception, including the "-1" error from PreparamCheck, sets the batch to
	 * RUNFLG_ERROR.
	 */
	public void PretreatmentSuccess(MessageTask messageTask){
		try{
		String jobId=messageTask.getJobId();
		String paramid=messageTask.getTaskId();
		SchedulerParam param=schedulerParamService.findSchedulerParamByParamIdandJobId(paramid, jobId);
		param.setRunState("2");
		//2为运行成功
		schedulerParamService.saveSchedulerParam(param);
		boolean flg=PreparamCheck(jobId);
		if(flg==true){
			BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
			schdulerLog.SchdulerLogCreater(batchStatus);
			schedulerBatch.startBatch(jobId);//如果预处理参数都执行完了,就该发报文了
		 }
		
		}catch(Exception e){
			log.info(e.getMessage());
			String jobId=messageTask.getJobId();
			BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
			batchStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
			batchStatusService.saveBatchStatus(batchStatus);
		}
		
	}
	
	public void PretreatmentError(MessageTask messageTask){
		try{
		String jobId=messageTask.getJobId();
		String paramid=messageTask.getTaskId();
		String errormsg=messageTask.getErrorInfo();
		SchedulerParam param=schedulerParamService.findSchedulerParamByParamIdandJobId(paramid, jobId);
		param.setRunState("-1");
		param.setErrorMessage(errormsg);
		schedulerParamService.saveSchedulerParam(param);
		// With a "-1" now stored, the check either throws, which reaches the catch and sets the
		// error flag, or returns false when a pending parameter comes earlier in the list. In that
		// second case the batch flag is not changed yet.
		boolean flg=PreparamCheck(jobId);
		if(flg==true){
			BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
			batchStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
			batchStatusService.saveBatchStatus(batchStatus);
		}
	}catch(Exception e){
		log.info(e.getMessage());
		String jobId=messageTask.getJobId();
		BatchStatus batchStatus=batchStatusService.findBatchStatusByJobId(jobId);
		batchStatus.setRunFlag(ETLContext.RUNFLG_ERROR);
		batchStatusService.saveBatchStatus(batchStatus);
	}
		
	}
	
	public void ParamModify(MessageTask messageTask){
		String paramcontext=messageTask.getParamContext();
		String jobId=messageTask.getJobId();
		String batchid=messageTask.getBatchId();
		if(StringUtils.isEmpty(paramcontext)){
			// The text "no param" contains neither "@" nor "|", so nothing is stored.
			paramcontext="no param";
		}
		log.info(paramcontext);
		if(paramcontext.contains("@")&&paramcontext.contains("|")&&messageTask.getMessageStatus().equals(ETLContext.MESSAGE_SUCCESS)){//如果报文执行成功，则说明参数有进行修改的必要
		//可能发来的paramcontext是一堆参数值			
			List<String> list=paramconvert.paramConvert(paramcontext);	
			String paramId="";
			String paramvalue="";
			String param="";
			for(int i=0;i<list.size();i++){
				param=list.get(i);
				// The id keeps the leading "@", and the value is everything after the first ":".
				// For an entry like "@p1:42", the id is "@p1" and the value is "42". A missing ":"
				// makes substring throw.
				paramId=param.substring(param.indexOf("@"),param.indexOf(":"));
				paramvalue=param.substring(param.indexOf(":")+1);					
				//scheduler_param表的paramvalue属性,修改
				log.info("param is"+param+",paramname is"+paramId+",paramvalue is "+paramvalue);
				SchedulerParam schdulerparam=schedulerParamService.findSchedulerParamByParamIdandJobId(paramId,jobId);		
				String paramtype="";
				// An id with no stored row becomes a new type "2" parameter already marked "2", so
				// its value goes to paramValue.
				if(schdulerparam==null){
					schdulerparam=new SchedulerParam();
					paramtype="2";
					schdulerparam.setJobId(jobId);
					schdulerparam.setBatchId(batchid);
					schdulerparam.setParamId(paramId);
					schdulerparam.setParamType(paramtype);
					schdulerparam.setRunState("2");
					//发报文时，静态参数默认成功执行				
				}else{
					paramtype=schdulerparam.getParamType();
				}
				
				// Only type "1" parameters get forecastValue. Every other type, including new
				// rows, gets paramValue. An existing row with a null type would throw here.
				if(paramtype.equals("1")){
					schdulerparam.setForecastValue(paramvalue);
				}else{								
					schdulerparam.setParamValue(paramvalue);
				}
				
				
				schedulerParamService.saveSchedulerParam(schdulerparam);
			}
		}
	}	
}
