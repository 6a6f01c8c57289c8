/*
 * Holds a version's data type and initial value, sharing the version's id through @MapsId over the
 * one-to-one link.
 */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.MapsId;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

/**
 * The values that an element version of a kind with a detail has beside the common ones.
 */
@Entity
public class XmElementDetailPO implements IElementVersionPO {

	/** Feature ids of the value columns. */
	public static final int DATA_TYPE = 0, INIT_VALUE = 1;

	@EmbeddedId
	private IdObjBranchVersion id;

	@MapsId
	@OneToOne
	private XmElementVersionPO elementVersion;

	private String dataType;
	private String initValue;

	/**
	 * Transient: kept only in memory and never stored.
	 */
	@Transient
	private boolean enableRecordChanges;

	/**
	 * Array order must match the feature ids: index 0 is dataType, 1 is initValue. Any other id
	 * makes getValue throw ArrayIndexOutOfBoundsException.
	 */
	private Object[] values() {
		return new Object[] { dataType, initValue };
	}

	@Override
	public Object getValue(int featureId) {
		return values()[featureId];
	}

	@Override
	public int getMaxFeatureId() {
		return INIT_VALUE;
	}

	public XmElementVersionPO getElementVersion() {
		return elementVersion;
	}

	@Override
	public String getElementKind() {
		// Reads the kind from the linked version, so that link must be set.
		return elementVersion.getElementKind();
	}

	public boolean isEnableRecordChanges() {
		return enableRecordChanges;
	}

	@Override
	public void setEnableRecordChanges(boolean enableRecordChanges) {
		this.enableRecordChanges = enableRecordChanges;
	}
}
