/*
 * Extracts the model name from a session id.
 */
package de.vw.exam.server.shared.common;

/**
 * A session id names its model before an '@', as in "model@session"; without one it is the model name.
 */
public final class ModelAndSessionId {

	private ModelAndSessionId() {
	}

	public static String getModelName(String sessionId) {
		int idx = sessionId.indexOf('@');
		// For example, "test@3" gives "test"; only the first '@' splits, so "a@b@c" gives "a".
		return idx < 0 ? sessionId : sessionId.substring(0, idx);
	}
}
