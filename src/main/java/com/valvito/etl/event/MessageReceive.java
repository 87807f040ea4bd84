/*
 * Decodes a status reply from JMS, modifies its parameters, and routes it by message type and
 * status to ReceiveMessageCall or ParamPreTreatment. The batch run flag for the task's job id
 * gates the route: while the batch is paused, return, scheduler and param replies are dropped, but
 * stop replies still go through. For example, a scheduler reply with message_error and run flag
 * "2" reaches afterReceiveSchedulerAndError. The same reply with flag "3" only gets its parameters
 * modified.
 */
package com.valvito.etl.event;

import com.valvito.etl.dispatch.management.ParamPreTreatment;
import com.valvito.etl.dispatch.management.ReceiveMessageCall;
import com.valvito.etl.dispatch.management.SchedulerManagement;
import com.valvito.etl.entity.ETLContext;
import com.valvito.etl.entity.MessageTask;
import com.valvito.etl.model.BatchStatus;
import com.valvito.etl.service.BatchService;
import com.valvito.etl.service.BatchStatusService;
import com.valvito.etl.service.SchedulerParamService;
import com.valvito.etl.service.StatusService;
import com.valvito.rmplatform.context.ContextHolder;

import javax.jms.Message;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageReceive {

	private StatusService statusService = (StatusService) ContextHolder.getBean("statusService");

	private SchedulerManagement schedulerManagement = (SchedulerManagement) ContextHolder
			.getBean("schedulerManagement");

	private ReceiveMessageCall receiveMessageCall = (ReceiveMessageCall) ContextHolder.getBean("receiveMessageCall");

	private BatchService batchService = (BatchService) ContextHolder.getBean("batchService");

	private BatchStatusService batchStatusService = (BatchStatusService) ContextHolder.getBean("batchStatusService");

	private SchedulerParamService schedulerParamService = (SchedulerParamService) ContextHolder
			.getBean("schedulerParamService");

	private static final Log logger = LogFactory.getLog(MessageReceive.class);

	public Object receive(Message message) {

		MessageTask messageTask = MessageConvert.fromMessage(message);

		// One ParamPreTreatment per message; the same instance modifies the parameters and later
		// handles param replies.
		ParamPreTreatment modifyPreParam =new ParamPreTreatment();

		logger.info(messageTask.getBatchId() + "," + messageTask.getProcessId() + "," + messageTask.getTaskId()
				+ " , " + messageTask.getMessageType() + " , " + messageTask.getMessageStatus());

		String jobId = messageTask.getJobId();

		// A batch status must exist for the job id; a null result fails at getRunFlag before any
		// dispatch.
		BatchStatus batchStatus = batchStatusService.findBatchStatusByJobId(jobId);

		String batchflg = batchStatus.getRunFlag();
		    // Runs for every message, whatever its type or run flag, before any branch below.
		    modifyPreParam.ParamModify(messageTask);
			
		// messageType must not be null, because equals is called on it. A type that matches none
		// of the branches is ignored.
		if (messageTask.getMessageType().equals(ETLContext.MANAGEMENT_RETURN) && !batchflg.equals(ETLContext.RUNFLG_PAUSE)) {

			logger.info("任务被调器！正在运行");
			receiveMessageCall.afterReceiveReturn(messageTask);

		} else if (messageTask.getMessageType().equals(ETLContext.MANAGEMENT_SCHEDULER)
				&& !batchflg.equals(ETLContext.RUNFLG_PAUSE)) {
			
			if (messageTask.getMessageStatus().equals(ETLContext.MESSAGE_SUCCESS)) {

				logger.info("任务已经运行成功");

				receiveMessageCall.afterReceiveSchedulerAndSuccess(messageTask);

			} else if (messageTask.getMessageStatus().equals(ETLContext.MESSAGE_ERROR)) {

				logger.error("任务执行失败");

				receiveMessageCall.afterReceiveSchedulerAndError(messageTask);

			}

		} else if (messageTask.getMessageType().equals(ETLContext.MANAGEMENT_STOP)) {

			if (messageTask.getMessageStatus().equals(ETLContext.MESSAGE_SUCCESS)) {

				logger.info("任务已经停止成功");

				receiveMessageCall.afterReceiveStopAndSuccess(messageTask);

			} else {
				// A stop reply with any status other than success or error is ignored.
				if (messageTask.getMessageStatus().equals(ETLContext.MESSAGE_ERROR)) {

					logger.error("任务停止失败");

					receiveMessageCall.afterReceiveStopAndError(messageTask);

				}
			}
		} else if (messageTask.getMessageType().equals(ETLContext.MANAGEMENT_PARAM)&& !batchflg.equals(ETLContext.RUNFLG_PAUSE)) {


			if (messageTask.getMessageStatus().equals(ETLContext.MESSAGE_SUCCESS)) {

				logger.info("预处理参数已经成功运行");

				modifyPreParam.PretreatmentSuccess(messageTask);

			} else if (messageTask.getMessageStatus().equals(ETLContext.MESSAGE_ERROR)) {

				logger.error("预处理参数执行失败");

				modifyPreParam.PretreatmentError(messageTask);

			}

		}

		// The result is always null; all work is done through the callbacks above.
		return null;

	}
}
