/*
 * Unchecked exception for service-layer errors, a message-only subtype of RMPException.
 */
package com.valvito.rmplatform.exception;

/**
 * 类描述：业务层运行时异常
 */
public class ServiceException extends RMPException {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
