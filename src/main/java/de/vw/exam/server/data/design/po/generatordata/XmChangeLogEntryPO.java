/*
 * Persisted record of one change to one element version. It holds the causing user, the
 * transaction timestamp, a processing status, the change kind, and the element, branch and version
 * ids, with further properties kept whole in a large-object column.
 */
package de.vw.exam.server.data.design.po.generatordata;

import de.vw.exam.server.data.design.po.types.XmChangeKind;
import de.vw.exam.server.data.design.po.types.XmProcessingState;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * What one change of an element was, who made it and when; the rest of it is in its properties SO.
 */
@Entity
public class XmChangeLogEntryPO {

	/**
	 * No generated value is declared, so the id must be set before persisting.
	 */
	@Id
	private long id;

	private String causingUser;
	private long transactionTimestamp;
	/**
	 * Stored by constant name, so reordering constants is harmless, but renaming one breaks the
	 * mapping of rows already stored.
	 */
	@Enumerated(EnumType.STRING)
	private XmProcessingState status;
	@Enumerated(EnumType.STRING)
	private XmChangeKind changeKind;
	private long elementId;
	private long branchId;
	private long versionId;
	/**
	 * Stored whole in one large-object column rather than as separate columns.
	 */
	@Lob
	private ChangeLogEntrySO properties;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCausingUser() {
		return causingUser;
	}

	public void setCausingUser(String causingUser) {
		this.causingUser = causingUser;
	}

	public void setTransactionTimestamp(long transactionTimestamp) {
		this.transactionTimestamp = transactionTimestamp;
	}

	public void setStatus(XmProcessingState status) {
		this.status = status;
	}

	public XmChangeKind getChangeKind() {
		return changeKind;
	}

	public void setChangeKind(XmChangeKind changeKind) {
		this.changeKind = changeKind;
	}

	public long getElementId() {
		return elementId;
	}

	public void setElementId(long elementId) {
		this.elementId = elementId;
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

	public ChangeLogEntrySO getProperties() {
		return properties;
	}

	public void setProperties(ChangeLogEntrySO properties) {
		this.properties = properties;
	}
}
