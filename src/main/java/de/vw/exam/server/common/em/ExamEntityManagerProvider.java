/*
 * Keeps one lazily opened EntityManager per session id, all drawn from a single shared factory.
 */
package de.vw.exam.server.common.em;

import de.vw.exam.server.shared.common.em.IExamEntityManagerProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * One provider per session id. The session's EntityManager is opened from the persistence unit "exam"
 * on first use; the caller begins and commits its transactions.
 */
public class ExamEntityManagerProvider implements IExamEntityManagerProvider {

	/**
	 * computeIfAbsent hands every caller of one session id the same provider, even when threads
	 * race.
	 */
	private static final Map<String, ExamEntityManagerProvider> PROVIDERS = new ConcurrentHashMap<>();

	/**
	 * Holder class: the factory is built on first use of INSTANCE, under the class initialization
	 * lock, not when the provider class loads.
	 */
	private static final class Factory {
		private static final EntityManagerFactory INSTANCE = Persistence.createEntityManagerFactory("exam");
	}

	private EntityManager em;
	/**
	 * Zero until getCurrentEntityManager first opens the EntityManager.
	 */
	private long creationTime;

	public static IExamEntityManagerProvider getInstance(String sessionId) {
		return PROVIDERS.computeIfAbsent(sessionId, id -> new ExamEntityManagerProvider());
	}

	@Override
	public synchronized EntityManager getCurrentEntityManager() {
		if (em == null) {
			em = Factory.INSTANCE.createEntityManager();
			creationTime = System.currentTimeMillis();
		}
		return em;
	}

	@Override
	public synchronized long getCurrentEntityManagerCreationTime() {
		return creationTime;
	}
}
