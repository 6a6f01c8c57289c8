/*
 * Static helpers that turn picker entries into version ids, versions into element ids, and
 * relations into the XML form of their target.
 */
package de.vw.exam.server.data.design.po;

import de.vw.exam.server.data.design.po.structure.XmVersionPickedElementPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdRelation;
import de.vw.exam.shared.ecore.util.CollectionUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Converts between the ids of POs.
 */
public final class IdUtilPO {

	private IdUtilPO() {
	}

	/**
	 * @return the version that the entry picks
	 */
	public static IdObjBranchVersion asVersion(XmVersionPickedElementPO picked) {
		// The element id comes from the entry's key; branch and version come from its columns.
		return new IdObjBranchVersion(picked.getId().getElementId(), picked.getBranchId(), picked.getVersionId());
	}

	public static Set<IdObjBranchVersion> pickedAsVersionSet(Collection<XmVersionPickedElementPO> picked) {
		// Entries that pick the same version collapse into one member of the set.
		Set<IdObjBranchVersion> versions = CollectionUtil.newSet(picked.size());
		for (XmVersionPickedElementPO entry : picked) {
			versions.add(asVersion(entry));
		}
		return versions;
	}

	/**
	 * @return the element ids of the versions
	 */
	public static List<Long> versionAsPOList(Collection<IdObjBranchVersion> versions) {
		// Keeps iteration order and duplicates: two versions of one element put its id in the list
		// twice.
		List<Long> elementIds = CollectionUtil.newList(versions.size());
		for (IdObjBranchVersion version : versions) {
			elementIds.add(IdUtil.asPO(version.getElementId()));
		}
		return elementIds;
	}

	/**
	 * @return the relation's target element id in its XML form
	 */
	public static String toAsXML(IdRelation relation) {
		return IdUtil.asXML(relation.getToElementId());
	}
}
