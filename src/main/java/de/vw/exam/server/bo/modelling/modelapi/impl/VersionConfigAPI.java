/*
 * Runs the versioning reads and deletes as JPQL and EntityManager lookups on the session's current
 * EntityManager, fetched anew by em() on each call. Nothing here begins or commits a transaction,
 * so the caller must hold one around the delete, whose executeUpdate requires it.
 */
package de.vw.exam.server.bo.modelling.modelapi.impl;

import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.common.em.ExamEntityManagerProvider;
import de.vw.exam.server.data.design.po.MapElementKindToPODao;
import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickedElementPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdObjBranch;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdPickerElementRelation;
import de.vw.exam.shared.ecore.util.CollectionUtil;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

public class VersionConfigAPI implements IVersionConfigAPI {

	private static EntityManager em(String sessionId) {
		return ExamEntityManagerProvider.getInstance(sessionId).getCurrentEntityManager();
	}

	@Override
	public XmVersionPickerPO getVersionPicker(String sessionId, long targetBranchId, VersionPickerKind kind) {
		// When several pickers share branch and kind, the first row wins; with none, the result is
		// null.
		return em(sessionId).createQuery("select p from XmVersionPickerPO p where p.targetBranchId = :branchId and p.pickerKind = :kind",
				XmVersionPickerPO.class).setParameter("branchId", targetBranchId).setParameter("kind", kind)
				.getResultStream().findFirst().orElse(null);
	}

	@Override
	public Map<Long, XmVersionPickedElementPO> findVersionPickedElementsMap(String sessionId, Collection<Long> elementIds,
			Long pickerId, boolean includeDeleted) {
		// Does one find per element by picker and element id. Elements without an entry are left
		// out, and deleted entries are left out unless includeDeleted is set.
		Map<Long, XmVersionPickedElementPO> picked = CollectionUtil.newMap(elementIds.size());
		for (Long elementId : elementIds) {
			XmVersionPickedElementPO entry = em(sessionId).find(XmVersionPickedElementPO.class,
					new IdPickerElementRelation(pickerId, elementId));
			if (entry != null && (includeDeleted || !entry.isDeleted())) {
				picked.put(elementId, entry);
			}
		}
		return picked;
	}

	@Override
	public Collection<IdObjBranch> getIdObjBranch(String sessionId, Collection<Long> elementIds) {
		// The constructor expression needs the fully qualified class name, hence getName().
		// Distinct keeps one pair per element and branch, however many versions exist there.
		return em(sessionId).createQuery("select distinct new " + IdObjBranch.class.getName()
				+ "(v.id.elementId, v.id.branchId) from XmElementVersionPO v where v.id.elementId in :ids", IdObjBranch.class)
				.setParameter("ids", elementIds).getResultList();
	}

	@Override
	public List<IdObjBranchVersion> getContainedPOs(String sessionId, Collection<Long> parentIds,
			Collection<String> elementKinds, boolean recursive, Collection<Long> pickerIds) {
		List<IdObjBranchVersion> contained = new ArrayList<>();
		Collection<Long> parents = parentIds;
		// Searches breadth-first by parent level: each round finds versions picked under the given
		// pickers whose parent is in the current level, and their element ids become the next
		// level. The kind filter only limits what is returned, so children of other kinds are
		// still searched through. An empty parentIds returns an empty list with no query.
		while (!parents.isEmpty()) {
			List<XmElementVersionPO> children = em(sessionId).createQuery("select v from XmVersionPickedElementPO p, XmElementVersionPO v"
					+ " where p.id.pickerId in :pickerIds and v.id.elementId = p.id.elementId and v.id.branchId = p.branchId"
					+ " and v.id.versionId = p.versionId and v.parentId in :parentIds", XmElementVersionPO.class)
					.setParameter("pickerIds", pickerIds).setParameter("parentIds", parents).getResultList();
			parents = new ArrayList<>();
			for (XmElementVersionPO child : children) {
				if (elementKinds == null || elementKinds.contains(child.getElementKind())) {
					contained.add(child.getId());
				}
				parents.add(child.getId().getElementId());
			}
			if (!recursive) {
				break;
			}
		}
		return contained;
	}

	/**
	 * The relations are deleted in the database directly, since the POs read of them may carry changed ids.
	 */
	@Override
	public void deleteElementVersionWithRelations(String sessionId, IdObjBranchVersion id, String elementKind) {
		EntityManager em = em(sessionId);
		em.createQuery("delete from XmElementRelationPO r where r.id.fromElementId = :elementId"
				+ " and r.id.fromBranchId = :branchId and r.id.fromVersionId = :versionId")
				.setParameter("elementId", id.getElementId()).setParameter("branchId", id.getBranchId())
				.setParameter("versionId", id.getVersionId()).executeUpdate();
		// For SIGNAL the DAO gives the detail, which is removed before the version it takes its id
		// from. For other kinds it gives the version itself, which the last line removes, so it is
		// skipped here.
		IElementVersionPO po = MapElementKindToPODao.getDao(elementKind).find(em, id);
		if (!(po instanceof XmElementVersionPO)) {
			em.remove(po);
		}
		em.remove(em.find(XmElementVersionPO.class, id));
	}
}
