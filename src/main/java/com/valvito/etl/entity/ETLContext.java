/*
 * Shared string constants for the ETL scheduler: JMS message types and statuses, batch run flags,
 * parameter kinds, task types, operation codes and server check states. They are compared with
 * String.equals, so each must match exactly what senders and stored records use. Several groups
 * reuse the same strings. For example, "1" is RUNFLG_RUNNING, REBOOT, PARAM_PRETREAT,
 * TASKTYPE_SHELL and CHECK_RUNING, so a value only has meaning together with the field it came
 * from.
 */
package com.valvito.etl.entity;

public class ETLContext {

	/* jms message type **/
	public static final String MANAGEMENT_SCHEDULER = "management_scheduler";

	public static final String MANAGEMENT_STOP = "management_stop";

	public static final String MANAGEMENT_RETURN = "management_return";
	
	/**
	 * MessageReceive does not branch on this type, so a message carrying it falls through all of
	 * its cases.
	 */
	public static final String MANAGEMENT_CHECHSERVER = "management_check";
	
	public static final String MANAGEMENT_PARAM = "management_param";
	/* jms message status **/
	public static final String MESSAGE_SUCCESS = "message_success";

	public static final String MESSAGE_ERROR = "message_error";

	/**
	 * Unlike the other statuses, this value is mixed case, and equals is case sensitive.
	 */
	public static final String MESSAGE_STOP = "message_STOP";

	/* trigger run flag **/
	public static final String RUNFLG_RUNNING = "1";

	public static final String RUNFLG_FIN = "2";

	public static final String RUNFLG_STOP = "0";

	public static final String RUNFLG_ERROR = "-1";

	/**
	 * While a batch holds this flag, MessageReceive skips return, scheduler and param messages,
	 * but it still handles stop messages.
	 */
	public static final String RUNFLG_PAUSE = "3";

	/* pretreat run flag **/
	public static final String RUNFLG_PRETRET = "4";
	
	public static final String REBOOT = "1";
	
	
	public static final String PARAM_COMMON = "0";
	public static final String PARAM_PRETREAT = "1";
	public static final String PARAM_PRIVATE = "2";
	
	
	
	/** 定义任务类型 **/
	public final static String TASKTYPE_SHELL = "1";
	public final static String TASKTYPE_BAT = "2";
	public final static String TASKTYPE_PROC = "3";
	public final static String TASKTYPE_PERL = "4";

	public final static String OPER_TYPE_TASKRELATION = "100";
	public final static String OPER_TYPE_TASK = "101";
	public final static String OPER_TYPE_TASK_EDITOR = "102";
	public final static String OPER_TYPE_PROCESS = "103";
	public final static String OPER_TYPE_PROCESS_EDITOR = "104";

	public final static String OPER_TYPE_BATCH = "105";
	public final static String OPER_TYPE_BATCH_MONTION_START = "106";
	public final static String OPER_TYPE_BATCH_MONTION_STOP = "107";
	public final static String OPER_TYPE_BATCH_MONTION_CONTINUE = "108";
	public final static String OPER_TYPE_BATCH_MONTION_RESTART = "109";
	public final static String OPER_TYPE_SERVER = "110";
	public final static String OPER_TYPE_TASK_TYPE = "111";
	public final static String OPER_TYPE_TASK_IMPL = "112";
	public final static String OPER_TYPE_TASK_EXPORT = "113";
	

	public final static String CHECK_RUNING = "1";
	public final static String CHECK_FAILURE = "-1";
	public final static String CHECK_SUCCESS = "2";
	
	

}
