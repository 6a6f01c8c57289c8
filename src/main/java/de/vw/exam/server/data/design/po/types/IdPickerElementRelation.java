/*
 * An embeddable key of a picked element, made of the picker id and the element id. Used as the key
 * of XmVersionPickedElementPO, it lets a picker hold at most one row for each element. Two keys
 * are equal exactly when both ids match.
 */
package de.vw.exam.server.data.design.po.types;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * The entry of an element under a version picker.
 */
@Embeddable
public class IdPickerElementRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private long pickerId;
	private long elementId;

	/**
	 * For JPA, which fills the fields when it loads a row.
	 */
	protected IdPickerElementRelation() {
	}

	public IdPickerElementRelation(long pickerId, long elementId) {
		this.pickerId = pickerId;
		this.elementId = elementId;
	}

	public long getPickerId() {
		return pickerId;
	}

	public long getElementId() {
		return elementId;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IdPickerElementRelation && pickerId == ((IdPickerElementRelation) obj).pickerId
				&& elementId == ((IdPickerElementRelation) obj).elementId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(pickerId, elementId);
	}
}
