/*
 * Model operations that authorization relies on: element checks, and loading the parent chain of
 * elements into a ModelAPIParentHierarchy, which then resolves their domains.
 */
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.bo.authorization.ModelAPIParentHierarchy;

import java.util.Collection;

public interface IModelAPI {

	/**
	 * Checks the elements against the model's consistency rules, as the caller context picks them.
	 */
	void checkElements(Collection<Long> elementIds, boolean deadLinksAllowed);

	/**
	 * Adds the parents of the elements, and theirs in turn up to the domains, to the hierarchy.
	 */
	void addParentHierarchy(Collection<Long> elementIds, ModelAPIParentHierarchy hierarchy);
}
