/*
 * Runs a whole publish and prints its outcome, and also provides helpers that the tests share.
 * loadExampleModel and enterCaller set up each VersioningTest run, and startContainer boots the
 * container for ExamJobHandlerTest. main uses two transactions on one EntityManager. The first
 * loads and commits the example model. The second runs after the caller is set, and there the
 * publish, the element check and the writing of the change log run in that order before the
 * commit. CallerContext is thread-local, so the caller has to be entered on the same thread that
 * publishes.
 */
package de.vw.exam.server.common.modelling;

import de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJob;
import de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal;
import de.vw.exam.server.bo.modelling.modelapi.impl.ModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.impl.VersionConfigAPI;
import de.vw.exam.server.common.em.ExamEntityManagerProvider;
import de.vw.exam.server.common.modelling.versioning.PublishHandler;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickedElementPO;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.so.gen.RelationSO;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.callercontext.VersionPicker;
import de.vw.exam.shared.ws1.basetypes.JobState;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ejb.embeddable.EJBContainer;
import javax.persistence.EntityManager;

/**
 * The start: boots the embedded EJB container with this module, registers a publish job, publishes the
 * domain of the example model (example-model.sql) as a server request does, and prints what changed.
 */
public class PublishExample {

	/**
	 * The domain of the example model; enterCaller registers a writable picker for it.
	 */
	public static final Long DOMAIN_ID = 1L;
	/**
	 * The picker whose rows main prints after publishing; VersioningTest expects makeVersionPicker
	 * to refuse to make it writable.
	 */
	public static final Long PUBLISHED_PICKER_ID = 11L;

	/**
	 * Loads the example model into the session's database, in the caller's transaction.
	 */
	public static void loadExampleModel(EntityManager em) throws IOException {
		// Reads the whole script from the classpath as UTF-8; a missing resource makes
		// readAllBytes fail with a NullPointerException.
		String sql = new String(PublishExample.class.getResourceAsStream("/example-model.sql").readAllBytes(),
				StandardCharsets.UTF_8);
		// Every semicolon ends a statement, so no statement in the script may itself contain one;
		// the blank piece after the last semicolon is skipped.
		for (String statement : sql.split(";")) {
			if (!statement.isBlank()) {
				// Runs in whatever transaction the caller has open, so a rollback of that
				// transaction removes the model again.
				em.createNativeQuery(statement).executeUpdate();
			}
		}
	}

	/**
	 * The caller of a request: a user who writes through the domain's latest picker.
	 */
	public static void enterCaller() {
		// Both values are per thread and stay until they are replaced; publishing records this
		// name as the user who caused each change.
		CallerContext.setCurrentUserFullName("Ann Admin");
		// Picker 10 is LATEST, targets branch 1 and is writable, which lets publishing go ahead;
		// it replaces any picker the thread already had for domain 1.
		CallerContext.addVersionPicker(new VersionPicker(10L, 1, DOMAIN_ID, VersionPickerKind.LATEST, true));
	}

	/**
	 * Boots the embedded EJB container with this module. The persistence unit is the program's own
	 * (ExamEntityManagerProvider), so the container builds no factory for it until one is asked for.
	 */
	public static EJBContainer startContainer() {
		// ExamJobHandlerTest boots the container the same way.
		return EJBContainer.createEJBContainer(Map.of("tomee.jpa.factory.lazy", "true"));
	}

	public static void main(String[] args) throws Exception {
		EJBContainer container = startContainer();
		try {
			// The global JNDI name of the job handler bean in module exam.
			ExamJobHandlerLocal jobs = (ExamJobHandlerLocal) container.getContext().lookup("java:global/exam/ExamJobHandlerLocal");
			// The job is registered before anything else runs, so its id is known for the final
			// status update.
			int jobId = jobs.addJob(new ExamJob("publish", 1));
			// The part before the '@' makes the model name "example".
			String sessionId = "example@1";
			EntityManager em = ExamEntityManagerProvider.getInstance(sessionId).getCurrentEntityManager();
			// The model is committed in its own transaction before the caller is entered, so the
			// loaded data stays even if publishing fails.
			em.getTransaction().begin();
			loadExampleModel(em);
			em.getTransaction().commit();

			// The caller is set only now, because publishing reads the caller's picker and name
			// from CallerContext on this thread.
			enterCaller();
			em.getTransaction().begin();
			PublishHandler handler = new PublishHandler(sessionId, new VersionConfigAPI(), new ModelAPI(sessionId), null);
			// Publishes every element the query finds, with comment "Release 2" and overwrite on,
			// so superseded versions are removed, as VersioningTest shows.
			handler.publishModelDomain(DOMAIN_ID, em.createQuery("select e.id from XmElementPO e", Long.class).getResultList(),
					"Release 2", true);
			// Checking runs under the published picker and gives the caller's picker back
			// afterwards, as VersioningTest checks.
			handler.checkElements(false);
			// Writes the change log entries that the publish gathered.
			handler.persistChangeLogEntries();
			em.getTransaction().commit();
			// The job is marked finished only after the commit has succeeded.
			jobs.updateJob(jobId, JobState.FINISHED);

			System.out.println("Published picker " + PUBLISHED_PICKER_ID + ":");
			// The rows of the published picker in element order; a deleted element keeps its row
			// with the deleted flag set.
			for (XmVersionPickedElementPO picked : em.createQuery("select p from XmVersionPickedElementPO p"
					+ " where p.id.pickerId = :pickerId order by p.id.elementId", XmVersionPickedElementPO.class)
					.setParameter("pickerId", PUBLISHED_PICKER_ID).getResultList()) {
				// In the example, element 2 appears at version 2 and element 4 carries the deleted
				// suffix.
				System.out.printf("  element %d -> branch %d version %d%s%n", picked.getId().getElementId(),
						picked.getBranchId(), picked.getVersionId(), picked.isDeleted() ? " (deleted)" : "");
			}
			System.out.println("Change log:");
			for (XmChangeLogEntryPO cle : em.createQuery("select c from XmChangeLogEntryPO c order by c.id",
					XmChangeLogEntryPO.class).getResultList()) {
				// Reads the properties directly instead of through SOGetterSetter, so an entry
				// without properties makes this loop throw a NullPointerException.
				ChangeLogEntrySO so = cle.getProperties();
				// Bitsets print in BitSet form, for example {0, 1}, and a missing detail bitset
				// prints null.
				System.out.printf("  %s element %d version %d by %s: original name '%s', relations created %s deleted %s,"
						+ " changed features %s detail %s%n", cle.getChangeKind(), cle.getElementId(), cle.getVersionId(),
						cle.getCausingUser(), so.getOriginalName(), targets(so.getCreatedRelations()),
						targets(so.getDeletedRelations()), so.getChangedElementVersionFeatures(),
						so.getChangedElementDetailFeatures());
			}
			// Prints the FINISHED state that was set above.
			System.out.println("Job " + jobId + ": " + jobs.getJob(jobId).getState());
		} finally {
			// In finally, so the container shuts down even when publishing throws.
			container.close();
		}
	}

	/**
	 * Writes each relation as its kind and target id separated by a space; an empty list prints as
	 * [].
	 */
	private static List<String> targets(List<RelationSO> relations) {
		return relations.stream().map(r -> r.getRelationKind() + " " + r.getToElementId()).collect(Collectors.toList());
	}
}
