/*
 * Base of the authorization helpers. It keeps the session id for subclasses, while the user name
 * comes from the current thread's caller context rather than from that session.
 */
package de.vw.exam.server.bo.authorization.impl;

import de.vw.exam.server.shared.common.callercontext.CallerContext;

/**
 * Who changes data in a session: the caller of the current thread.
 */
public class AuthChange {

	protected final String sessionId;

	public AuthChange(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getCurrentUserFullName() {
		return CallerContext.getCurrentUserFullName();
	}
}
