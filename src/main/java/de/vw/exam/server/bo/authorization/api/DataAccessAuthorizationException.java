/*
 * Unchecked exception for a missing right. Its message is "Not ", the right's text, ": " and the
 * given detail.
 */
package de.vw.exam.server.bo.authorization.api;

import de.vw.exam.shared.ws1.basetypes.AuthRight;

public class DataAccessAuthorizationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataAccessAuthorizationException(AuthRight right, String message) {
		super("Not " + right + ": " + message);
	}
}
