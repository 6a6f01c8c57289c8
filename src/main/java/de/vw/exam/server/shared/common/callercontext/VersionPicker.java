/*
 * An immutable picker as a caller holds it. CallerContext files it under its domain id, so a
 * thread has only one active picker per domain.
 */
package de.vw.exam.server.shared.common.callercontext;

import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

/**
 * The caller's view of a version picker: which versions of a domain it sees, and whether it may
 * write through it.
 */
public class VersionPicker {

	private final Long id;
	private final long targetBranchId;
	private final Long domainId;
	private final VersionPickerKind kind;
	/**
	 * Only this flag decides whether writing is allowed, not the kind; the tests make a LATEST
	 * picker read-only this way.
	 */
	private final boolean writable;

	public VersionPicker(Long id, long targetBranchId, Long domainId, VersionPickerKind kind, boolean writable) {
		this.id = id;
		this.targetBranchId = targetBranchId;
		this.domainId = domainId;
		this.kind = kind;
		this.writable = writable;
	}

	public Long getId() {
		return id;
	}

	public long getTargetBranchId() {
		return targetBranchId;
	}

	public Long getDomainId() {
		return domainId;
	}

	public VersionPickerKind getKind() {
		return kind;
	}

	public boolean isWritable() {
		return writable;
	}
}
