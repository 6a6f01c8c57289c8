/*
 * A persistent version picker with only getters, so its values come from stored rows: the domain
 * it serves, the branch it targets and the kind of versions it picks. The tests read picker 10
 * (LATEST) and picker 11 (the published picker) through EntityManager.find.
 */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;

/**
 * Picks one version of each element of a domain, for example its latest or its latest published ones.
 */
@Entity
public class XmVersionPickerPO {

	@Id
	private Long id;

	private String name;
	private Long domainId;
	private long targetBranchId;
	/**
	 * Stored by constant name, so renaming a VersionPickerKind constant leaves stored rows
	 * unreadable, while reordering the constants does not matter.
	 */
	@Enumerated(EnumType.STRING)
	private VersionPickerKind pickerKind;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Long getDomainId() {
		return domainId;
	}

	public long getTargetBranchId() {
		return targetBranchId;
	}

	public VersionPickerKind getPickerKind() {
		return pickerKind;
	}
}
