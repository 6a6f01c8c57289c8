/*
 * Returns the next value of the shared id sequence through a native query, whatever the entity
 * class.
 */
package de.vw.exam.server.data.design.util;

import javax.persistence.EntityManager;

/**
 * Draws ids from the database sequence XM_ID_SEQ, which import.sql creates with the schema.
 */
public final class IdGeneratorSharedUtil {

	private IdGeneratorSharedUtil() {
	}

	public static Long generateNextId(String sessionId, Class<?> poClass, EntityManager em) {
		// Cast to Number because the JDBC type of a native query result depends on the driver.
		return ((Number) em.createNativeQuery("select next value for XM_ID_SEQ").getSingleResult()).longValue();
	}
}
