/*
 * An embeddable composite key of element, branch and version ids. The tests use it with
 * EntityManager.find to load element versions and details. equals and hashCode cover all three
 * ids, so two keys are equal only when all three match.
 */
package de.vw.exam.server.data.design.po.types;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * A version of an element in one of its branches.
 */
@Embeddable
public class IdObjBranchVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private long elementId;
	private long branchId;
	private long versionId;

	/**
	 * JPA needs a no-argument constructor to build the key when it loads a row; other code uses
	 * the three-argument one.
	 */
	protected IdObjBranchVersion() {
	}

	public IdObjBranchVersion(long elementId, long branchId, long versionId) {
		this.elementId = elementId;
		this.branchId = branchId;
		this.versionId = versionId;
	}

	public long getElementId() {
		return elementId;
	}

	public long getBranchId() {
		return branchId;
	}

	public long getVersionId() {
		return versionId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IdObjBranchVersion)) {
			return false;
		}
		IdObjBranchVersion other = (IdObjBranchVersion) obj;
		return elementId == other.elementId && branchId == other.branchId && versionId == other.versionId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(elementId, branchId, versionId);
	}

	@Override
	public String toString() {
		// Prints element/branch/version, for example 2/1/2 for version 2 of element 2 in branch 1.
		return elementId + "/" + branchId + "/" + versionId;
	}
}
