/*
 * Executes a start or stop command for one job on a separate thread. Command "1" sets the job's
 * run flag to the stop value, then starts the batch or runs parameter pre-treatment; command "0"
 * stops the batch. The job id and command must be set before start.
 */
package com.valvito.etl.job;

import com.valvito.etl.dispatch.management.ParamPreTreatment;
import com.valvito.etl.dispatch.management.SchedulerBatch;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.util.SchedulerCheck;
import com.valvito.rmplatform.exception.RMPException;

import org.apache.log4j.Logger;

public class JobThread extends  Thread  {
	public static Logger log= Logger.getLogger(JobThread.class);
	String cmdflag;
	String jobId;
	private SchedulerBatch schedulerBatch=new SchedulerBatch(); 
	private SchedulerCheck schedulerCheck=new SchedulerCheck();
	private ParamPreTreatment paramPreTreatment=new ParamPreTreatment();
	
	public JobThread(){}
	public JobThread(String jobId ,String cmdflag){
		this.cmdflag=cmdflag;
		this.jobId=jobId;
	}
	@Override
	public void run(){
		// Other values do nothing.
		if(cmdflag.equals("1")){
			try {
				//启动Job时,修改RunFlg=0
				schedulerBatch.modifyBatchRunFlag(jobId, ETLContext.RUNFLG_STOP);
			} catch (RMPException e) {
				e.printStackTrace();
				}
				// Reached even if the flag update failed, since that error is only printed; a true
				// check starts the batch, otherwise pre-treatment runs.
				try {
					if (paramPreTreatment.PreparamCheck(this.jobId)) {
						schedulerBatch.startBatch(this.jobId);

					} else {
						paramPreTreatment.StartPreTreatment(this.jobId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		else if(cmdflag.equals("0")){
			schedulerBatch.batchStop(this.jobId);
			}
	}
	

	public  String getCmdflag() {
		return cmdflag;
	}
	
	
	public  void setCmdflag(String cmdflag) {
		this.cmdflag = cmdflag;
	}
	
	
	public String getJobId() {
		return jobId;
	}
	
	
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

}
