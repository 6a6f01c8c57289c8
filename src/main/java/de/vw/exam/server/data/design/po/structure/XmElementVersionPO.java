/*
 * One version of an element in one branch, keyed by element, branch and version ids. Name, parent,
 * kind, publish comment and last-write data are value columns readable by feature id.
 */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class XmElementVersionPO implements IElementVersionPO {

	/** Feature ids of the value columns. */
	public static final int NAME = 0, PARENT_ID = 1, ELEMENT_KIND = 2, PUBLISH_COMMENT = 3, LAST_WRITE_DATE = 4,
			LAST_WRITE_BY = 5;

	@EmbeddedId
	private IdObjBranchVersion id;

	/**
	 * Read-only link: the elementId column is written through the embedded id, never through this
	 * field.
	 */
	@ManyToOne
	@JoinColumn(name = "elementId", insertable = false, updatable = false)
	private XmElementPO element;

	private String name;
	/**
	 * Null for a top-level element, which ModelAPIParentHierarchy then treats as the end of the
	 * chain, that is, the domain.
	 */
	private Long parentId;
	private String elementKind;
	/**
	 * Defaults to the empty string so a new version meets the not-null column; holds at most 4000
	 * characters.
	 */
	@Column(length = 4000, nullable = false)
	private String publishComment = "";
	private long lastWriteDate;
	private String lastWriteBy;

	/**
	 * Kept only in memory and never stored.
	 */
	@Transient
	private boolean enableRecordChanges;

	/**
	 * Array order must match feature ids 0 through 5; lastWriteDate is boxed to a Long here.
	 */
	private Object[] values() {
		return new Object[] { name, parentId, elementKind, publishComment, lastWriteDate, lastWriteBy };
	}

	@Override
	public Object getValue(int featureId) {
		return values()[featureId];
	}

	@Override
	public int getMaxFeatureId() {
		return LAST_WRITE_BY;
	}

	public IdObjBranchVersion getId() {
		return id;
	}

	public XmElementPO getElement() {
		return element;
	}

	public String getName() {
		return name;
	}

	public Long getParentId() {
		return parentId;
	}

	@Override
	public String getElementKind() {
		return elementKind;
	}

	public String getPublishComment() {
		return publishComment;
	}

	public void setPublishComment(String publishComment) {
		this.publishComment = publishComment;
	}

	public long getLastWriteDate() {
		return lastWriteDate;
	}

	public void setLastWriteDate(long lastWriteDate) {
		this.lastWriteDate = lastWriteDate;
	}

	public String getLastWriteBy() {
		return lastWriteBy;
	}

	public void setLastWriteBy(String lastWriteBy) {
		this.lastWriteBy = lastWriteBy;
	}

	public boolean isEnableRecordChanges() {
		return enableRecordChanges;
	}

	@Override
	public void setEnableRecordChanges(boolean enableRecordChanges) {
		this.enableRecordChanges = enableRecordChanges;
	}
}
