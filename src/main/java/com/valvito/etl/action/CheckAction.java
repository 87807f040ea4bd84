package com.valvito.etl.action;

import com.valvito.etl.event.CheckClientActivity;
import com.valvito.etl.service.ServerService;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.web.action.BaseAction;

/**
 * <p>
 * 类名称: CheckAction|描述: 客户心跳请求服务类
 */
public class CheckAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Both beans are fetched by name from ContextHolder when the action is built.
	 */
	private CheckClientActivity checkClientActivity = (CheckClientActivity) ContextHolder.getBean("checkClienListener");
	private ServerService serverService = (ServerService) ContextHolder.getBean("serverService");

}
