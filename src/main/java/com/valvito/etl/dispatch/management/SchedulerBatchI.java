/*
 * Contract for batch scheduling by job id: start, reinitialise, stop or change the run flag of a
 * batch, and save a Batch record.
 */
package com.valvito.etl.dispatch.management;

import com.valvito.etl.model.Batch;
import com.valvito.rmplatform.exception.RMPException;
import com.valvito.rmplatform.exception.ServiceException;

public interface SchedulerBatchI {

	public abstract void startBatch(String jobId);

	public abstract void initBatch(String jobId) throws RMPException;

	public abstract void modifyBatchRunFlag(String jobId, String runflag)
			throws RMPException;

	public abstract void batchStop(String jobId);

	public abstract Batch saveBatch(Batch batch) throws ServiceException;

}
