/*
 * Pairs an element id with a branch id; toString gives element/branch, for example 7/1.
 */
package de.vw.exam.server.data.design.po.types;

/**
 * A branch of an element.
 */
public class IdObjBranch {

	private final long elementId;
	private final long branchId;

	public IdObjBranch(long elementId, long branchId) {
		this.elementId = elementId;
		this.branchId = branchId;
	}

	public long getElementId() {
		return elementId;
	}

	@Override
	public String toString() {
		return elementId + "/" + branchId;
	}
}
