/*
 * Unchecked exception used across the platform, with an optional cause, so callers need not
 * declare it.
 */
package com.valvito.rmplatform.exception;

/**
 * 类描述：平台运行时异常
 */
public class RMPException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RMPException(String message) {
		super(message);
	}

	public RMPException(String message, Throwable cause) {
		super(message, cause);
	}
}
