/*
 * An embeddable key of a relation: the source version as element, branch and version, a relation
 * type string, and the target element. All five fields take part in equals and hashCode, and a
 * null type equals only another null type.
 */
package de.vw.exam.server.data.design.po.types;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * A relation of a kind from a version of an element to another element.
 */
@Embeddable
public class IdRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private long fromElementId;
	private long fromBranchId;
	private long fromVersionId;
	private String relationType;
	private long toElementId;

	/**
	 * Only JPA constructs it, so values come from stored rows.
	 */
	protected IdRelation() {
	}

	/**
	 * Changing the version changes equals and hashCode, so a key must not be altered while it sits
	 * in a hash-based set or map.
	 */
	public void setFromVersionId(long fromVersionId) {
		this.fromVersionId = fromVersionId;
	}

	public String getRelationType() {
		return relationType;
	}

	public long getToElementId() {
		return toElementId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IdRelation)) {
			return false;
		}
		IdRelation other = (IdRelation) obj;
		return fromElementId == other.fromElementId && fromBranchId == other.fromBranchId
				&& fromVersionId == other.fromVersionId && Objects.equals(relationType, other.relationType)
				&& toElementId == other.toElementId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(fromElementId, fromBranchId, fromVersionId, relationType, toElementId);
	}
}
