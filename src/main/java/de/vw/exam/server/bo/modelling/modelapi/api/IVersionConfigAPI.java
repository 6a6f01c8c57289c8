/*
 * Reads and changes the versioning data of a session: pickers by target branch and kind, a
 * picker's per-element entries, the branches an element has versions in, the versions contained
 * under parents, and deleting a version. Every method takes the session id to reach that session's
 * EntityManager.
 */
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.data.design.po.structure.XmVersionPickedElementPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdObjBranch;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Version pickers, the versions they pick, and the versions themselves, on the session's current
 * EntityManager. The POs returned are managed.
 */
public interface IVersionConfigAPI {

	/**
	 * Looks up the picker of the given kind whose target branch is the given branch id.
	 */
	XmVersionPickerPO getVersionPicker(String sessionId, long targetBranchId, VersionPickerKind kind);

	/**
	 * @return the entries of the elements under the picker, by element id
	 */
	Map<Long, XmVersionPickedElementPO> findVersionPickedElementsMap(String sessionId, Collection<Long> elementIds,
			Long pickerId, boolean includeDeleted);

	/**
	 * Returns each element together with each branch it has at least one version in.
	 */
	Collection<IdObjBranch> getIdObjBranch(String sessionId, Collection<Long> elementIds);

	/**
	 * @param elementKinds the kinds to return, null for all
	 * @param recursive whether the children of the versions found are returned too, and theirs in turn
	 * @return the versions picked under the pickers whose parent is one of the parent ids
	 */
	List<IdObjBranchVersion> getContainedPOs(String sessionId, Collection<Long> parentIds,
			Collection<String> elementKinds, boolean recursive, Collection<Long> pickerIds);

	/**
	 * Deletes the version, its detail and the relations that start at it.
	 */
	void deleteElementVersionWithRelations(String sessionId, IdObjBranchVersion id, String elementKind);
}
