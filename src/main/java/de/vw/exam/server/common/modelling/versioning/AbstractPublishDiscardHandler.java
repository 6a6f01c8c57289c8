/*
 * Prepares handler state for one domain by comparing its writable latest version picker with the
 * latest published picker of the same target branch. initForDomain must run before the picker
 * fields and picked-element maps are used. It overwrites them on each call, while the per-domain
 * published-picker map accumulates across domains. Access is checked up front for the domain's
 * picker and again at the end for the branches of the elements found.
 */
package de.vw.exam.server.common.modelling.versioning;

import de.vw.exam.server.bo.authorization.ModelAPIParentHierarchy;
import de.vw.exam.server.bo.authorization.api.DataAccessAuthorizationException;
import de.vw.exam.server.bo.authorization.impl.AuthAccess;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.core.base.DatabaseKind;
import de.vw.exam.server.data.core.base.DatabaseKindUtil;
import de.vw.exam.server.data.design.po.devel.ENativeVersioningQueries;
import de.vw.exam.server.data.design.po.structure.XmVersionPickedElementPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdObjBranch;
import de.vw.exam.server.shared.common.IJobProgressMonitor;
import de.vw.exam.server.shared.common.ModelAndSessionId;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.callercontext.VersionPicker;
import de.vw.exam.shared.ecore.util.CollectionUtil;
import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.eclipse.jdt.annotation.Checks;

public abstract class AbstractPublishDiscardHandler extends AbstractHandler {


	/**
	 * Filled by initForDomain for the modified elements under the latest picker; the next map does
	 * the same under the published picker.
	 */
	protected Map<Long, XmVersionPickedElementPO> latestPickedElementsMap = CollectionUtil.newMap(0);
	protected Map<Long, XmVersionPickedElementPO> latestPublishedPickedElementsMap = CollectionUtil.newMap(0);
	protected VersionPicker latestPicker;
	protected XmVersionPickerPO latestPublishedPicker;
	protected AuthAccess authAccess;


	public AbstractPublishDiscardHandler(String sessionId, IVersionConfigAPI versionConfigAPI, IModelAPI modelAPI, IJobProgressMonitor monitor) {
		super(sessionId, versionConfigAPI, modelAPI, monitor);
		// Built after super() so it receives the APIs the base constructor has stored.
		authAccess = new AuthAccess(sessionId, new ModelAPIParentHierarchy(this.modelAPI), this.versionConfigAPI);
	}

	public Collection<Long> initForDomain(Long domainId, Collection<Long> elements, boolean allowOwnLock) {
		// Rejects the call before any lookup or query when the domain's picker is not writable in
		// the caller context.
		if (!CallerContext.isVersionPickerForDomainWritable(domainId))
			throw new DataAccessAuthorizationException(AuthRight.WRITABLE, "DomainId: " + domainId);
		VersionPicker latest = Checks.requireNonNull(CallerContext.getVersionPickerForDomain(domainId));
		latestPicker = latest;
		Long latestPickerId = latest.getId();

		XmVersionPickerPO published = Checks.requireNonNull(versionConfigAPI.getVersionPicker(sessionId, latest.getTargetBranchId(), VersionPickerKind.LATEST_PUBLISHED));
		latestPublishedPicker = published;
		Long latestPublishedPickerId = published.getId();
		domainLatestPublishedPickerMap.put(domainId, published);

		DatabaseKind dbKind = DatabaseKindUtil.getDbKind(ModelAndSessionId.getModelName(sessionId));
		// The SQL text is chosen by the database kind of the session's model and takes both picker
		// ids as named parameters.
		String sql = ENativeVersioningQueries.MODIFIED_AGAINST_PUBLISHED.get(dbKind);
		Query query = em.createNativeQuery(sql);
		query.setParameter("pickerId", latestPickerId);
		query.setParameter("publishedPickerId", latestPublishedPickerId);

		List<Long> modifiedElements = new ArrayList<>();

		// Each row is an array whose first column is used as an element id; rows with a null there
		// are skipped.
		for (Object resultSet : query.getResultList()) {
			Object[] resultArray = (Object[]) resultSet;
			Number number = (Number) resultArray[0];
			if (number != null) {
				modifiedElements.add(number.longValue());
			}
		}

		// Keeps only ids also in the requested elements, in query order: query ids 5, 7, 9 with
		// elements 7, 9, 11 yield 7, 9, and duplicate rows stay duplicated.
		modifiedElements.retainAll(elements);

		latestPickedElementsMap = versionConfigAPI.findVersionPickedElementsMap(sessionId, modifiedElements, latestPickerId, true);
		latestPublishedPickedElementsMap = versionConfigAPI.findVersionPickedElementsMap(sessionId, modifiedElements, latestPublishedPickerId, true);

		// The parent hierarchy of the modified elements is added to authAccess before the
		// writability check runs.
		modelAPI.addParentHierarchy(modifiedElements, authAccess.getParentHierarchy());

		Collection<IdObjBranch> branchIds = versionConfigAPI.getIdObjBranch(sessionId, modifiedElements);
		// allowOwnLock is passed through to the check on the modified elements' branches, and the
		// ids are returned only if that check does not throw.
		authAccess.checkWritable(branchIds, allowOwnLock);
		return modifiedElements;
	}
}
