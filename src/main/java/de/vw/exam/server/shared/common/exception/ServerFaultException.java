/*
 * Unchecked, so callers need not declare it; message and cause pass unchanged to RuntimeException.
 */
package de.vw.exam.server.shared.common.exception;

/**
 * A fault of the server that a client is told of, for example as a job's result.
 */
public class ServerFaultException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServerFaultException(String message, Throwable cause) {
		super(message, cause);
	}
}
