/*
 * Caches each element's parent id and walks the chain up to an element's domain. On a cache miss,
 * it asks the model API to load the whole chain into this same object through addParent, so later
 * lookups of any element in that chain need no query.
 */
package de.vw.exam.server.bo.authorization;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The parents of elements, as {@link IModelAPI#addParentHierarchy} fills them. An element's domain is
 * its topmost parent.
 */
public class ModelAPIParentHierarchy {

	private final IModelAPI modelAPI;
	/**
	 * Maps a child id to its parent id. A key mapped to null is a known top-level element:
	 * contains is true for it, while get returns null.
	 */
	private final Map<Long, Long> parents = new HashMap<>();

	public ModelAPIParentHierarchy(IModelAPI modelAPI) {
		this.modelAPI = modelAPI;
	}

	public void addParent(Long elementId, Long parentId) {
		parents.put(elementId, parentId);
	}

	public boolean contains(Long elementId) {
		return parents.containsKey(elementId);
	}

	/**
	 * An element that is not known yet is looked up through the model API first.
	 */
	public Long getDomainId(Long elementId) {
		if (!contains(elementId)) {
			modelAPI.addParentHierarchy(Collections.singleton(elementId), this);
		}
		// The walk ends at the first id with no parent. With 7→3 and 3→null it returns 3; an
		// element the model API found no rows for returns itself.
		Long id = elementId;
		while (parents.get(id) != null) {
			id = parents.get(id);
		}
		return id;
	}
}
