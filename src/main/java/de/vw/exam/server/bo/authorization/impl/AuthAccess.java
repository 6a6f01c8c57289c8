/*
 * Checks write access per branch by resolving each branch's element to its domain and asking the
 * caller context whether that domain's picker is writable. The hierarchy passed in serves every
 * check made through this object, so a domain resolved once is not queried again.
 */
package de.vw.exam.server.bo.authorization.impl;

import de.vw.exam.server.bo.authorization.ModelAPIParentHierarchy;
import de.vw.exam.server.bo.authorization.api.DataAccessAuthorizationException;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.design.po.types.IdObjBranch;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

import java.util.Collection;

/**
 * Checks the caller's access to branches through the domains of their elements.
 */
public class AuthAccess extends AuthChange {

	private final ModelAPIParentHierarchy parentHierarchy;

	public AuthAccess(String sessionId, ModelAPIParentHierarchy parentHierarchy, IVersionConfigAPI versionConfigAPI) {
		super(sessionId);
		this.parentHierarchy = parentHierarchy;
	}

	public ModelAPIParentHierarchy getParentHierarchy() {
		return parentHierarchy;
	}

	/**
	 * A branch is writable when the domain of its element has a writable picker in the caller context.
	 * This part of the server keeps no element locks, so allowOwnLock has nothing to allow.
	 */
	public void checkWritable(Collection<IdObjBranch> branchIds, boolean allowOwnLock) {
		// Stops with the exception at the first branch that fails. An empty collection passes.
		// Only each branch's element id decides, never its branch id.
		for (IdObjBranch branch : branchIds) {
			if (!CallerContext.isVersionPickerForDomainWritable(parentHierarchy.getDomainId(branch.getElementId()))) {
				throw new DataAccessAuthorizationException(AuthRight.WRITABLE, "Branch: " + branch);
			}
		}
	}
}
