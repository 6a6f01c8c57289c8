/*
 * How a picker chooses versions; entities store the constant's name.
 */
package de.vw.exam.shared.ws1.basetypes;

public enum VersionPickerKind {
	LATEST, LATEST_PUBLISHED, NON_VERSIONED;

	public String getName() {
		return name();
	}
}
