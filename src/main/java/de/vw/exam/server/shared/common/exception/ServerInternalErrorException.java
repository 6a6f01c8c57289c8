/*
 * A server fault whose message names the object it concerns.
 */
package de.vw.exam.server.shared.common.exception;

public class ServerInternalErrorException extends ServerFaultException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param objectName the name of the object the error concerns
	 */
	public ServerInternalErrorException(String message, String objectName, Throwable cause) {
		// For example, message "failed" and object "Engine" give "failed (Engine)"; a null object
		// prints as "null".
		super(message + " (" + objectName + ")", cause);
	}
}
