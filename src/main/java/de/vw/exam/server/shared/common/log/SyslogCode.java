/*
 * Log codes whose code is the constant's own name, for example EDIT_ELEMENT.
 */
package de.vw.exam.server.shared.common.log;

public enum SyslogCode implements ILogCode {
	EDIT_ELEMENT;

	@Override
	public String code() {
		return name();
	}
}
