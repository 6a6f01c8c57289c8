/*
 * The kinds of change a log entry records; getName returns the constant's name.
 */
package de.vw.exam.server.data.design.po.types;

public enum XmChangeKind {
	CREATE, MODIFY, DELETE;

	public String getName() {
		return name();
	}
}
