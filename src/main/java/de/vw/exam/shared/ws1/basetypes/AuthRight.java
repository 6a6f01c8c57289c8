/*
 * The access rights of a caller; WRITABLE is the only one.
 */
package de.vw.exam.shared.ws1.basetypes;

public enum AuthRight {
	WRITABLE
}
