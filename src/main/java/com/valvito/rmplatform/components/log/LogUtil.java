/*
 * Static helpers that write one OperationHisLog row per call. Each public method builds the text
 * and the client address, then save fills in the log and inserts it through the operationHisLogDao
 * bean inside a Spring transaction. Beans are looked up through ContextHolder on every call, so
 * ContextHolder must already hold the application context.
 */
package com.valvito.rmplatform.components.log;

import com.valvito.etl.model.OperationHisLog;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.dao.hibernate.BaseDao;

import java.util.Arrays;
import java.util.Date;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 类描述：操作日志，每次操作经 operationHisLogDao 写入一条 OperationHisLog 记录
 */
public class LogUtil {

	/**
	 * 记录操作
	 * @param operType 操作类型
	 * @param operCode 操作代码
	 * @param content 操作内容
	 * @param ip 客户端地址
	 */
	public static void logOperation(String operType, String operCode, String content, String ip) {
		save(operType, operCode, content, null, ip);
	}

	/**
	 * 记录审计操作
	 * @param obj 操作对象
	 * @param props 附加记录的值
	 * @param objectId 操作对象标识
	 * @param params 第一个值为客户端地址
	 */
	public static void logAudit(String operType, String operCode, String content, Object obj, String[] props, String objectId, String[] params) {
		// For example, content "delete" with a Server object and props {"a","b"} gives
		// "delete，Server[a, b]"; a null obj or null props adds nothing for that part.
		String text = content + (obj == null ? "" : "，" + obj.getClass().getSimpleName()) + (props == null ? "" : Arrays.toString(props));
		// Null or empty params leaves the address null.
		save(operType, operCode, text, objectId, params == null || params.length == 0 ? null : params[0]);
	}

	@SuppressWarnings("unchecked")
	private static void save(String operType, String operCode, String content, String objectId, String ip) {
		final OperationHisLog log = new OperationHisLog();
		log.setOperType(operType);
		log.setOperCode(operCode);
		log.setOperContent(content);
		log.setObjectId(objectId);
		log.setOperIp(ip);
		log.setOperTime(new Date());
		final BaseDao<OperationHisLog> dao = (BaseDao<OperationHisLog>) ContextHolder.getBean("operationHisLogDao");
		// TransactionTemplate's default propagation joins a running transaction if there is one;
		// otherwise it opens its own transaction and commits it around the insert.
		new TransactionTemplate((PlatformTransactionManager) ContextHolder.getBean("transactionManager")).execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				dao.insertOrUpdate(log);
			}
		});
	}
}
