/*
 * Boxes a branch id into a Long for its persistent form.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

/**
 * Converts a branch id into its persistent form (PO).
 */
public final class IdUtilBranch {

	private IdUtilBranch() {
	}

	public static Long asPO(long branchId) {
		return branchId;
	}
}
