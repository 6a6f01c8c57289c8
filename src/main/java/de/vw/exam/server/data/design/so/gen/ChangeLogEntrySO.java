/*
 * A serializable property bag that belongs to a change log entry and is filled field by field
 * through setters. The two relation lists are created along with the object and are final, so
 * callers add to the returned lists instead of replacing them. Both feature bitsets start as null
 * and stay null unless set. VersioningTest relies on this: the detail features of a type
 * conversion remain null.
 */
package de.vw.exam.server.data.design.so.gen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * The properties of a change log entry: the element as it was, the relations the change created and
 * deleted, and the ids of the features it changed.
 */
public class ChangeLogEntrySO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String versionPickerId;
	private String elementKind;
	/**
	 * The tests expect the stored string as it is, without conversion.
	 */
	private String elementUUID;
	private String parentElementId;
	private String originalName;
	/**
	 * Each entry holds the relation's kind and its target id as strings, so target element 3 is
	 * stored as "3".
	 */
	private final List<RelationSO> createdRelations = new ArrayList<>();
	private final List<RelationSO> deletedRelations = new ArrayList<>();
	/**
	 * The bit positions are feature numbers, such as the XmElementVersionPO constants that
	 * ChangedFeatures clears; bit 0 set means feature 0 changed.
	 */
	private BitSet changedElementVersionFeatures;
	/**
	 * Null when no detail features were recorded, which is different from an empty bitset.
	 */
	private BitSet changedElementDetailFeatures;

	public void setVersionPickerId(String versionPickerId) {
		this.versionPickerId = versionPickerId;
	}

	public void setElementKind(String elementKind) {
		this.elementKind = elementKind;
	}

	public String getElementUUID() {
		return elementUUID;
	}

	public void setElementUUID(String elementUUID) {
		this.elementUUID = elementUUID;
	}

	public void setParentElementId(String parentElementId) {
		this.parentElementId = parentElementId;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public List<RelationSO> getCreatedRelations() {
		return createdRelations;
	}

	public List<RelationSO> getDeletedRelations() {
		return deletedRelations;
	}

	public BitSet getChangedElementVersionFeatures() {
		return changedElementVersionFeatures;
	}

	public void setChangedElementVersionFeatures(BitSet changedElementVersionFeatures) {
		this.changedElementVersionFeatures = changedElementVersionFeatures;
	}

	public BitSet getChangedElementDetailFeatures() {
		return changedElementDetailFeatures;
	}

	public void setChangedElementDetailFeatures(BitSet changedElementDetailFeatures) {
		this.changedElementDetailFeatures = changedElementDetailFeatures;
	}
}
