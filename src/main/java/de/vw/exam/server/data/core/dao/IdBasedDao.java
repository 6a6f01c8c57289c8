/*
 * Wraps EntityManager.find for one PO class; find returns null when no row has the id.
 */
package de.vw.exam.server.data.core.dao;

import javax.persistence.EntityManager;

/**
 * Finds the POs of one class by their id.
 */
public class IdBasedDao<ID, PO> {

	private final Class<PO> poClass;

	public IdBasedDao(Class<PO> poClass) {
		this.poClass = poClass;
	}

	public PO find(EntityManager em, ID id) {
		return em.find(poClass, id);
	}
}
