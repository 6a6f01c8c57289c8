/*
 * Gives the EntityManager of the current session and the time it was opened.
 */
package de.vw.exam.server.shared.common.em;

import javax.persistence.EntityManager;

public interface IExamEntityManagerProvider {

	EntityManager getCurrentEntityManager();

	/**
	 * @return when the current EntityManager was opened, in milliseconds; 0 when none is open
	 */
	long getCurrentEntityManagerCreationTime();
}
