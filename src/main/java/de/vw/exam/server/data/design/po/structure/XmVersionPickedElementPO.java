/*
 * Tells which branch and version a picker picks for an element, or that the element is deleted
 * under it. The named query counts the entries, across all pickers, that pick one given version.
 */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdPickerElementRelation;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQuery;

/**
 * The version of an element that a version picker picks, or that the element is deleted under it.
 */
@Entity
@NamedQuery(name = "XmVersionPickedElementPO.countPickedElementVersion", query = "select count(p) from XmVersionPickedElementPO p"
		+ " where p.id.elementId = :elementId and p.branchId = :branchId and p.versionId = :versionId")
public class XmVersionPickedElementPO {

	/**
	 * The key holds picker and element ids, so one picker has at most one entry per element;
	 * branch and version are plain columns.
	 */
	@EmbeddedId
	private IdPickerElementRelation id;

	private long branchId;
	private long versionId;
	private boolean deleted;

	public IdPickerElementRelation getId() {
		return id;
	}

	public void setId(IdPickerElementRelation id) {
		this.id = id;
	}

	public long getBranchId() {
		return branchId;
	}

	public void setBranchId(long branchId) {
		this.branchId = branchId;
	}

	public long getVersionId() {
		return versionId;
	}

	public void setVersionId(long versionId) {
		this.versionId = versionId;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
