/*
 * Drives one job's batch through its daily cycle by reading and writing batch, process and task
 * status records through services fetched by bean name at construction. startBatch returns once
 * the batch data date passes its end date. When no unfinished top process remains, it moves the
 * data date on one day and calls initBatch, then either finishes or recurses into the new day.
 * Otherwise it copies the batch data date onto every process and task status and passes each
 * listed process to SchedulerProcess.startProcess.
 */
package com.valvito.etl.dispatch.management;

import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.model.ProcessStatus;
import com.valvito.etl.model.TaskStatus;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessStatusService;
import com.valvito.etl.service.TaskStatusService;
import com.valvito.etl.util.SchdulerLog;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.exception.RMPException;
import com.valvito.rmplatform.exception.ServiceException;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;

public class SchedulerBatch implements SchedulerBatchI{
       	String batchId = null;
       	private SchdulerLog schdulerLog = new SchdulerLog();
	private BatchService batchService;
	private SchedulerProcess schedulerProcess;
	private ProcessRelationService processRelationService;
	
	private ProcessStatusService processStatusService;
	private TaskStatusService taskStatusService; 
	
	private BatchStatusService  batchStatusService;
	
	Logger logger  = Logger.getLogger(SchedulerBatch.class);
    /**
     * Services are looked up from ContextHolder by these exact bean names rather than injected, so
     * each name must be registered in the context.
     */
    public SchedulerBatch(){
       batchService    = (BatchService) ContextHolder.getBean("batchService");
       schedulerProcess = (SchedulerProcess) ContextHolder.getBean("schedulerProcess");
       processRelationService = (ProcessRelationService) ContextHolder.getBean("processRelationService");
       
       processStatusService = (ProcessStatusService)ContextHolder.getBean("processStatusService");
       taskStatusService =(TaskStatusService)ContextHolder.getBean("taskStatusService");
       batchStatusService=(BatchStatusService)ContextHolder.getBean("batchStatusService");
	}

    @Override
    public void startBatch(String jobId){
    	
    	BatchStatus batchStatus= this.batchStatusService.findBatchStatusByJobId(jobId);
    	
    	String batchId=batchStatus.getBatchId();
    	Date bDataDate=batchStatus.getDataDate();
    	// Defaults to now only so the value is non-null; the check below reads it only when the
    	// status has an end date.
    	Date bEndDate=new Date();
                String batchrunflg=batchStatus.getRunFlag();
    	if(batchStatus.getEndDate()!=null){
    		bEndDate= batchStatus.getEndDate();
    	}
    	// Example: a data date of the 11th with an end date of the 10th returns here without
    	// saving anything; a batch with no end date never stops here.
    	if(batchStatus.getEndDate()!=null&&bDataDate.compareTo(bEndDate)>0)
    	{
    		return;
    	}
           try {
    		//查找批次没开始的节点
    		List<String> firstUnfinishedProcess = processRelationService.findTopUnfinishedProcess(jobId, batchId);
    		// A null or empty list means nothing is left to start for this data date, so the day
    		// is closed out.
    		if(firstUnfinishedProcess==null||firstUnfinishedProcess.size()==0){
    			
    			Date dataDate=batchStatus.getDataDate();
    			Date endDate=null;
    			if(batchStatus.getEndDate()!=null){
        		endDate= batchStatus.getEndDate();
        	}
    			// When the finished day is the end date, the batch is saved as finished and its
    			// data date still moves one day past the end, so the next startBatch call returns
    			// at the check above.
    			if(batchStatus.getEndDate()!=null&&endDate.compareTo(dataDate)==0)
    		  	{
    				batchStatus.setEndTime(new Date());
    	        	batchStatus.setRunFlag(ETLContext.RUNFLG_FIN);
    	        	// 1000*3600*24 is 86,400,000 ms, one day, which fits in an int before it is
    	        	// added to the long epoch time.
    	        	Date d=new Date(dataDate.getTime()+1000*3600*24);
        			batchStatus.setDataDate(d);
        			batchStatusService.saveBatchStatus(batchStatus);
        			//需要初始化
        			initBatch(jobId);
        			return;
    		    } 
            	else
            	{
            	// With no end date, or the end date not yet reached, the method steps one day,
            	// resets statuses and recurses, so it recurses once for each consecutive day that
            	// has nothing to start.
            	Date d=new Date(dataDate.getTime()+1000*3600*24);
        		batchStatus.setDataDate(d);
        		batchStatusService.saveBatchStatus(batchStatus);
        		//开始下一天
        		initBatch(jobId);
        		startBatch(jobId);
        		return;
            	}
    		}
    		
    		/*修改batchstatus*/
    		  batchStatus.setRunFlag(ETLContext.RUNFLG_PRETRET);
    		  batchStatusService.saveBatchStatus(batchStatus);
    		    
    		// batchrunflg was read before the save above, so the log is written only when the
    		// batch was stopped on entry and every task of the job still has the stop flag.
    		if((BatchStatusCheck(jobId))&&(batchrunflg.equals(ETLContext.RUNFLG_STOP))){;
    			//写调度日志
    			schdulerLog.SchdulerLogCreater(batchStatus);
             }
    		
    		List<ProcessStatus> ps=processStatusService.findProcessStatusByJobId(jobId);
        	ProcessStatus processStatus=null;
        	String processId=null;
        	Iterator<ProcessStatus> iter = ps.iterator();
        	// Every process status, and every task status matching its processId and jobId, gets
        	// the batch data date before any process starts.
        	while (iter.hasNext()){//修改process批日期
        		 processStatus=iter.next();
        		 processStatus.setDataDate(batchStatus.getDataDate());
        		 processStatusService.saveProcessStatus(processStatus);
        		 
        		 processId=processStatus.getProcessId();
        		 //修改task
        		 Map<String,Object> params= new HashMap<String,Object>();
        	     params.put("processId", processId);
        	     params.put("jobId", jobId);
        	     List<TaskStatus>  ts=taskStatusService.getTaskStatusAllByParams(params);
        	     Iterator iters = ts.iterator();
        	     while(iters.hasNext()){
        	    	 TaskStatus taskStatus=(TaskStatus)iters.next();
        	    	 taskStatus.setDataDate(processStatus.getDataDate());
        	    	 taskStatusService.saverTaskStatus(taskStatus);
        	     }
        	}
    		
    		//启动新的
    		Iterator<String> itFirsts = firstUnfinishedProcess.iterator();
    		String firstProcessId=null;
    		while(itFirsts.hasNext()){
    			firstProcessId=itFirsts.next();
    			schedulerProcess.startProcess(firstProcessId, jobId);
    		}
    		
    	}  catch (Exception e) {
             logger.error(e.getMessage());
             batchStatus.setRunFlag(ETLContext.RUNFLG_ERROR);//置打属性为失败
             batchStatusService.saveBatchStatus(batchStatus);
                }
    }

    @Override
    public void initBatch(String jobId) throws RMPException{
    	List<ProcessStatus> ps =processStatusService.findProcessStatusByJobId(jobId);
    	BatchStatus batchStatus=this.batchStatusService.findBatchStatusByJobId(jobId);
    	/*首先将batch置为初始化状态*/
    	batchStatus.setRunFlag(ETLContext.RUNFLG_STOP);
    	batchStatusService.saveBatchStatus(batchStatus);
    	ProcessStatus processStatus=null;
    	Iterator<ProcessStatus> iter = ps.iterator();
    	while (iter.hasNext()){    	
    		 processStatus =iter.next();
        	 processStatus.setRunFlag(ETLContext.RUNFLG_STOP);
        	 //需要清理操作属性
        	 processStatus.setDataDate(batchStatus.getDataDate());
        	 processStatus.setStartTime(null);
        	 processStatus.setEndTime(null);
        	 processStatus.setRunTime(null);
        	 
        	 processStatusService.saveProcessStatus(processStatus);
        	//task 置为新增,
        	 schedulerProcess.initTask(processStatus.getProcessId(),jobId);
    	}
    }

    @Override
	public void modifyBatchRunFlag(String jobId,String runflag) throws RMPException{
    	BatchStatus batchStatus=this.batchStatusService.findBatchStatusByJobId(jobId);
    	batchStatus.setRunFlag(runflag);
    	batchStatusService.saveBatchStatus(batchStatus);
    }
    

	@Override
	public void batchStop(String jobId){
		//将batch置为3
		BatchStatus batchStatus=this.batchStatusService.findBatchStatusByJobId(jobId);
		batchStatus.setRunFlag(ETLContext.RUNFLG_PAUSE);
    	batchStatusService.saveBatchStatus(batchStatus);
    	//所有运行进程置为0
    	List<ProcessStatus> ps =processStatusService.findProcessStatusByJobId(jobId);
    	Iterator<ProcessStatus>  iter = ps.iterator();
    	while(iter.hasNext()){
    		ProcessStatus processStatus = iter.next();
    		String processId =processStatus.getProcessId();

    		schedulerProcess.processStop(processId, jobId);
    		if(processStatus.getRunFlag().equals(ETLContext.RUNFLG_RUNNING)){

    			processStatus.setRunFlag(ETLContext.RUNFLG_STOP);
    			try {
    				processStatusService.saveProcessStatus(processStatus);
    			} catch (ServiceException e) {
    				e.printStackTrace();
    			}
    		}
    	}
	}
	
	/**
	 * Returns the same object it was given; a DataAccessException becomes a ServiceException with
	 * a fixed message, and the cause is printed rather than attached.
	 */
	public Batch saveBatch(Batch batch)throws ServiceException {
		try {
			batchService.saveBatch(batch);
		} catch (DataAccessException e) {
			e.printStackTrace();
			throw new ServiceException("保存批次表时发生异常");
		}
		return batch;
	}

	/**
     * 校验jobId下所有任务状态是否都为0(未开始)
	 */
	public boolean BatchStatusCheck(String jobId){
		//取到jobid下所有task任务
		List<TaskStatus> list = 	taskStatusService.findTaskStatusByJobId(jobId);
		boolean allNotStarted=true;
			// Breaks at the first task whose flag is not the stop flag; an empty task list gives
			// true.
			for ( int i=0 ;i< list.size();i++){
				TaskStatus taskstatus=list.get(i);
				String runflg=taskstatus.getRunFlag();
				if(!runflg.equals(ETLContext.RUNFLG_STOP)){
					allNotStarted=false;
					break;
				}
			}
		
		return allNotStarted;
	}
	
    
}
