/*
 * Holds a relation's kind and target element id, both as strings, for the relation lists of a
 * change log entry.
 */
package de.vw.exam.server.data.design.so.gen;

import java.io.Serializable;

/**
 * A relation as a change log entry names it: its kind and the element it leads to.
 */
public class RelationSO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String relationKind;
	/**
	 * For example "3" for element 3, which is how the tests compare it.
	 */
	private String toElementId;

	public String getRelationKind() {
		return relationKind;
	}

	public void setRelationKind(String relationKind) {
		this.relationKind = relationKind;
	}

	public String getToElementId() {
		return toElementId;
	}

	public void setToElementId(String toElementId) {
		this.toElementId = toElementId;
	}
}
