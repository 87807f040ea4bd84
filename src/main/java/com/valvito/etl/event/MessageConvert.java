/*
 * Maps a MessageTask to and from its two carriers: JMS message properties and a Quartz JobDetail's
 * data map. fromMessage and JobfromMessage read the same twenty keys that toMessage and
 * messageToJobDetail write. A key renamed in one method must be renamed in all four, or that field
 * arrives null. Only fromMessage changes a value on the way, by normalizing errorInfo and capping
 * it at 1000 characters; the job data path copies each field as stored. All methods are static and
 * hold no state except the logger.
 */
package com.valvito.etl.event;

import com.valvito.etl.entity.MessageTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;

public class MessageConvert {

	/**
	 * Used only to record the full text of an oversized errorInfo.
	 */
	private static Logger logger = Logger.getLogger(MessageConvert.class);

	/**
	 * Reads message properties, not the map body. The property names must match those written by
	 * toMessage and the job data map keys. A JMSException is printed and thrown on, so no
	 * half-read task is returned.
	 */
	public static MessageTask fromMessage(Message message) {

		// A message that is not a MapMessage fails here with ClassCastException, before any
		// property is read.
		MapMessage mapmessage = (MapMessage) message;

		MessageTask messageTask = new MessageTask();

		try {

			// getStringProperty returns null for an absent property. Apart from errorInfo, that
			// null is stored unchanged in the task.
			String serverUrl = mapmessage.getStringProperty("serverUrl");
			String taskName = mapmessage.getStringProperty("taskName");
			String taskId = mapmessage.getStringProperty("taskId");
			String processId = mapmessage.getStringProperty("processId");
			String processName = mapmessage.getStringProperty("processName");
			String batchId = mapmessage.getStringProperty("batchId");
			String taskType = mapmessage.getStringProperty("taskType");
			String userName = mapmessage.getStringProperty("userName");
			String pwd = mapmessage.getStringProperty("pwd");
			String result = mapmessage.getStringProperty("result");
			String scriptName = mapmessage.getStringProperty("scriptName");
			String scriptType = mapmessage.getStringProperty("scriptType");
			// trimToEmpty turns a missing or blank errorInfo into an empty string, so the length
			// check below cannot fail on null.
			String errorInfo = StringUtils.trimToEmpty(mapmessage.getStringProperty("errorInfo"));
			String messageType = mapmessage.getStringProperty("messageType");
			String messageStatus = mapmessage.getStringProperty("messageStatus");

			String asofDate = mapmessage.getStringProperty("asofDate");
			String paramType = mapmessage.getStringProperty("paramType");
			String paramContext = mapmessage.getStringProperty("paramContext");
			String preparamType = mapmessage.getStringProperty("preparamType");

			String jobId = mapmessage.getStringProperty("jobId");

			messageTask.setJobId(jobId);
			messageTask.setAsofDate(asofDate);
			messageTask.setBatchId(batchId);
			messageTask.setProcessId(processId);
			messageTask.setProcessName(processName);
			messageTask.setPwd(pwd);
			messageTask.setResult(result);
			messageTask.setScriptName(scriptName);
			messageTask.setServerUrl(serverUrl);
			messageTask.setTaskId(taskId);
			messageTask.setUserName(userName);
			messageTask.setTaskType(taskType);
			messageTask.setTaskName(taskName);
			messageTask.setScriptType(scriptType);
			// Text over 1000 characters is first logged in full. It is then replaced by a fixed
			// notice followed by the text, cut to 1000 characters in total. The notice is 15
			// characters long, so a 1500-character error is stored as the notice plus its first
			// 985 characters. Text of exactly 1000 characters is kept as it is.
			if (errorInfo.length() > 1000) {
				logger.error(errorInfo);
				errorInfo = StringUtils.substring("信息过长!具体信息请查看日志!" + StringUtils.trimToEmpty(errorInfo), 0, 1000);
			}
			messageTask.setErrorInfo(errorInfo);
			messageTask.setMessageType(messageType);
			messageTask.setMessageStatus(messageStatus);

			messageTask.setParamType(paramType);
			messageTask.setPreparamType(preparamType);
			messageTask.setParamContext(paramContext);

		} catch (JMSException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return messageTask;
	}

	/**
	 * 将messageTask转换成jms message
	 * 
	 * @param messageTask
	 * @return
	 */
	public static Set<Map.Entry<String, String>> toMessage(MessageTask messageTask) {

		// Each getter's value goes in unchanged, including nulls, which HashMap accepts; errorInfo
		// is not capped here.
		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("batchId", messageTask.getBatchId());
		hashMap.put("errorInfo", messageTask.getErrorInfo());
		hashMap.put("serverUrl", messageTask.getServerUrl());
		hashMap.put("taskName", messageTask.getTaskName());
		hashMap.put("taskId", messageTask.getTaskId());
		hashMap.put("processId", messageTask.getProcessId());
		hashMap.put("processName", messageTask.getProcessName());
		hashMap.put("taskType", messageTask.getTaskType());
		hashMap.put("userName", messageTask.getUserName());
		hashMap.put("pwd", messageTask.getPwd());
		hashMap.put("result", messageTask.getResult());
		hashMap.put("scriptName", messageTask.getScriptName());
		hashMap.put("scriptType", messageTask.getScriptType());
		hashMap.put("messageType", messageTask.getMessageType());
		hashMap.put("messageStatus", messageTask.getMessageStatus());
		hashMap.put("asofDate", messageTask.getAsofDate());
		hashMap.put("paramType", messageTask.getParamType());
		hashMap.put("paramContext", messageTask.getParamContext());
		hashMap.put("preparamType", messageTask.getPreparamType());
		hashMap.put("jobId", messageTask.getJobId());

		// Returns the entry set of this new map, in no fixed order. Turning the entries into
		// message properties is left to the caller.
		return hashMap.entrySet();

	}

	/**
	 * Builds a task from the data map of the context's JobDetail, not from the merged job data
	 * map. Missing keys come back null, and errorInfo is neither trimmed nor capped.
	 */
	public static MessageTask JobfromMessage(JobExecutionContext context) {
		JobDetail jobDetail = context.getJobDetail();

		MessageTask messageTask = new MessageTask();

		JobDataMap jobDataMap = jobDetail.getJobDataMap();

		String batchId = jobDataMap.getString("batchId");
		String errorInfo = jobDataMap.getString("errorInfo");
		String serverUrl = jobDataMap.getString("serverUrl");
		String taskName = jobDataMap.getString("taskName");
		String taskId = jobDataMap.getString("taskId");
		String processId = jobDataMap.getString("processId");
		String processName = jobDataMap.getString("processName");
		String taskType = jobDataMap.getString("taskType");
		String userName = jobDataMap.getString("userName");
		String pwd = jobDataMap.getString("pwd");
		String result = jobDataMap.getString("result");
		String scriptName = jobDataMap.getString("scriptName");
		String scriptType = jobDataMap.getString("scriptType");
		String messageType = jobDataMap.getString("messageType");
		String messageStatus = jobDataMap.getString("messageStatus");
		String asofDate = jobDataMap.getString("asofDate");
		String paramType = jobDataMap.getString("paramType");
		String paramContext = jobDataMap.getString("paramContext");
		String preparamType = jobDataMap.getString("preparamType");
		String jobId = jobDataMap.getString("jobId");

		messageTask.setJobId(jobId);
		messageTask.setAsofDate(asofDate);
		messageTask.setBatchId(batchId);
		messageTask.setProcessId(processId);
		messageTask.setProcessName(processName);
		messageTask.setPwd(pwd);
		messageTask.setResult(result);
		messageTask.setScriptName(scriptName);
		messageTask.setServerUrl(serverUrl);
		messageTask.setTaskId(taskId);
		messageTask.setUserName(userName);
		messageTask.setTaskType(taskType);
		messageTask.setTaskName(taskName);
		messageTask.setScriptType(scriptType);
		messageTask.setErrorInfo(errorInfo);
		messageTask.setMessageType(messageType);
		messageTask.setMessageStatus(messageStatus);
		messageTask.setParamType(paramType);
		messageTask.setPreparamType(preparamType);
		messageTask.setParamContext(paramContext);

		return messageTask;
	}

	/**
	 * Writes all twenty fields into the given JobDetail's own data map, in place, replacing
	 * earlier values under the same keys, and returns that same JobDetail. Reading it back with
	 * JobfromMessage gives the fields unchanged.
	 */
	public static JobDetail messageToJobDetail(MessageTask messageTask, JobDetail jobDetail) {

		jobDetail.getJobDataMap().put("batchId", messageTask.getBatchId());
		jobDetail.getJobDataMap().put("errorInfo", messageTask.getErrorInfo());
		jobDetail.getJobDataMap().put("serverUrl", messageTask.getServerUrl());
		jobDetail.getJobDataMap().put("taskName", messageTask.getTaskName());
		jobDetail.getJobDataMap().put("taskId", messageTask.getTaskId());
		jobDetail.getJobDataMap().put("processId", messageTask.getProcessId());
		jobDetail.getJobDataMap().put("processName", messageTask.getProcessName());
		jobDetail.getJobDataMap().put("taskType", messageTask.getTaskType());
		jobDetail.getJobDataMap().put("userName", messageTask.getUserName());
		jobDetail.getJobDataMap().put("pwd", messageTask.getPwd());
		jobDetail.getJobDataMap().put("result", messageTask.getResult());
		jobDetail.getJobDataMap().put("scriptName", messageTask.getScriptName());
		jobDetail.getJobDataMap().put("scriptType", messageTask.getScriptType());
		jobDetail.getJobDataMap().put("messageType", messageTask.getMessageType());
		jobDetail.getJobDataMap().put("messageStatus", messageTask.getMessageStatus());
		jobDetail.getJobDataMap().put("asofDate", messageTask.getAsofDate());
		jobDetail.getJobDataMap().put("paramType", messageTask.getParamType());
		jobDetail.getJobDataMap().put("paramContext", messageTask.getParamContext());
		jobDetail.getJobDataMap().put("preparamType", messageTask.getPreparamType());
		jobDetail.getJobDataMap().put("jobId", messageTask.getJobId());

		return jobDetail;
	}

}
