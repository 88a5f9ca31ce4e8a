/*
 * Checked exception for service failures, always carrying a message and cause.
 */
package com.garnolor.server.service.utils;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1255380446182464492L;

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
