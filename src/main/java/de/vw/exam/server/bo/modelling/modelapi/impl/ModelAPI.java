/*
 * Answers parent lookups for one session by querying element versions on its current
 * EntityManager. It logs element checks with the picker kind found for each element's domain.
 */
package de.vw.exam.server.bo.modelling.modelapi.impl;

import de.vw.exam.server.bo.authorization.ModelAPIParentHierarchy;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.common.em.ExamEntityManagerProvider;
import de.vw.exam.server.common.modelling.util.LogCode;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.callercontext.VersionPicker;
import de.vw.exam.server.shared.common.log.ExamLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The model API of one session, on its current EntityManager.
 * <p>
 * {@link #checkElements} is a stand-in: the model's consistency rules are a subsystem that this part
 * of the server does not hold. It only logs each element with the kind of picker that the caller
 * context holds for the element's domain.
 * </p>
 */
public class ModelAPI implements IModelAPI {

	private static final ExamLogger LOG = ExamLogger.getLogger(ModelAPI.class);

	private final String sessionId;

	public ModelAPI(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public void checkElements(Collection<Long> elementIds, boolean deadLinksAllowed) {
		// One hierarchy serves the whole call, so elements sharing ancestors cause the parent
		// query only once. A missing picker is logged as null.
		ModelAPIParentHierarchy hierarchy = new ModelAPIParentHierarchy(this);
		for (Long elementId : elementIds) {
			VersionPicker picker = CallerContext.getVersionPickerForDomain(hierarchy.getDomainId(elementId));
			LOG.info(LogCode.DBG, "Element %s checked under the %s picker", elementId, picker == null ? null : picker.getKind());
		}
	}

	/**
	 * An element's parent is the one its newest version names.
	 */
	@Override
	public void addParentHierarchy(Collection<Long> elementIds, ModelAPIParentHierarchy hierarchy) {
		// Climbs one level per query. Each round records the parents of the open ids and opens
		// only parents not yet recorded; it ends when a round finds none. For 7 under 3: round one
		// stores 7→3 and opens 3, round two stores 3→null and opens nothing.
		Collection<Long> open = elementIds;
		while (!open.isEmpty()) {
			Set<Long> parents = new HashSet<>();
			for (Object[] row : ExamEntityManagerProvider.getInstance(sessionId).getCurrentEntityManager()
					.createQuery("select v.id.elementId, v.parentId from XmElementVersionPO v where v.id.elementId in :ids"
							+ " order by v.id.versionId", Object[].class)
					.setParameter("ids", open).getResultList()) {
				// Rows come in ascending version id, so a later row overwrites an earlier one and
				// the highest version's parent is the one kept.
				hierarchy.addParent((Long) row[0], (Long) row[1]);
				if (row[1] != null && !hierarchy.contains((Long) row[1])) {
					parents.add((Long) row[1]);
				}
			}
			open = parents;
		}
	}
}
