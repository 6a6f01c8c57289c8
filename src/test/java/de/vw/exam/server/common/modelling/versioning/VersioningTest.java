/*
 * Tests publishing, version picking, change log creation and the preparation of elements for
 * change, all against the example model. Every test gets a new session id, opens a transaction,
 * loads the model and enters the caller, and the rollback afterwards discards all of it, so no
 * test sees another test's data. The caller context is thread-local and is not rolled back, which
 * is why every setup enters the caller again and so undoes a picker that an earlier test replaced.
 * Most tests publish through a helper and then inspect versions, picked rows and log entries
 * through small lookup methods.
 */
package de.vw.exam.server.common.modelling.versioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.server.bo.authorization.api.DataAccessAuthorizationException;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.impl.Element;
import de.vw.exam.server.bo.modelling.modelapi.impl.ModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.impl.VersionConfigAPI;
import de.vw.exam.server.common.em.ExamEntityManagerProvider;
import de.vw.exam.server.common.modelling.PublishExample;
import de.vw.exam.server.common.modelling.util.PreparePOModification;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickedElementPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdPickerElementRelation;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.so.gen.RelationSO;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.callercontext.VersionPicker;
import de.vw.exam.server.shared.common.exception.ServerInternalErrorException;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Works on the example model, each test in a transaction of its own session that is rolled back.
 */
class VersioningTest {

	/**
	 * Static so the count survives JUnit creating a new instance for every test; each test gets a
	 * fresh session id.
	 */
	private static int sessions;
	private String sessionId;
	private EntityManager em;

	@BeforeEach
	void loadExampleModel() throws Exception {
		// The pre-increment makes the first id test@1; all of these ids share the model name test.
		sessionId = "test@" + ++sessions;
		em = ExamEntityManagerProvider.getInstance(sessionId).getCurrentEntityManager();
		// The transaction stays open during the test and is only ever rolled back.
		em.getTransaction().begin();
		PublishExample.loadExampleModel(em);
		// Resets the thread's caller, including a read-only picker left behind by an earlier test.
		PublishExample.enterCaller();
	}

	@AfterEach
	void rollback() {
		// Undoes the load, the publish and every other change the test made; nothing is ever
		// committed.
		em.getTransaction().rollback();
	}

	/**
	 * Publishes elements 1 to 7 of domain 1 and writes the change log. The model API is a
	 * parameter so a test can intercept checkElements.
	 */
	private PublishHandler publish(boolean overwrite, IModelAPI modelAPI) {
		PublishHandler handler = new PublishHandler(sessionId, new VersionConfigAPI(), modelAPI, null);
		handler.publishModelDomain(PublishExample.DOMAIN_ID, List.of(1L, 2L, 3L, 4L, 5L, 6L, 7L), "Release 2", overwrite);
		handler.persistChangeLogEntries();
		// Pushes pending changes to the database inside the open transaction, so the queries and
		// lookups that follow see them.
		em.flush();
		return handler;
	}

	private XmElementVersionPO version(long elementId, long versionId) {
		// All versions in these tests are in branch 1.
		return em.find(XmElementVersionPO.class, new IdObjBranchVersion(elementId, 1, versionId));
	}

	private XmVersionPickedElementPO picked(long pickerId, long elementId) {
		return em.find(XmVersionPickedElementPO.class, new IdPickerElementRelation(pickerId, elementId));
	}

	private List<XmChangeLogEntryPO> changeLog() {
		// Ordered by element id, so index 0 is element 2's entry and index 3 is element 5's.
		return em.createQuery("select c from XmChangeLogEntryPO c order by c.elementId", XmChangeLogEntryPO.class).getResultList();
	}

	private static Set<String> targets(List<RelationSO> relations) {
		// Compares only target ids and ignores the relation kinds.
		return relations.stream().map(RelationSO::getToElementId).collect(Collectors.toSet());
	}

	@Test
	void publishLogsEachChangeAndPointsThePublishedPickerAtTheLatestVersions() {
		PublishHandler handler = publish(false, new ModelAPI(sessionId));

		List<XmChangeLogEntryPO> log = changeLog();
		// Only four elements changed; elements 1, 6 and 7 produce no entry at all.
		assertEquals("2 MODIFY, 3 CREATE, 4 DELETE, 5 CREATE", log.stream().map(c -> c.getElementId() + " " + c.getChangeKind())
				.collect(Collectors.joining(", ")));
		// Every entry got an id of its own.
		assertEquals(4, log.stream().map(XmChangeLogEntryPO::getId).distinct().count());
		// The causing user is the full name that enterCaller put into CallerContext.
		assertEquals("Ann Admin", log.get(0).getCausingUser());
		ChangeLogEntrySO modified = log.get(0).getProperties();
		assertEquals("Engine", modified.getOriginalName());
		assertEquals("e0000002", modified.getElementUUID());
		// Element 2's new version dropped its relation to 4 and gained one to 3.
		assertEquals(Set.of("4"), targets(modified.getDeletedRelations()));
		assertEquals(Set.of("3"), targets(modified.getCreatedRelations()));
		// Publishing set the publish comment and the last writer on the new version, yet only bit
		// 0 is reported.
		assertEquals(BitSet.valueOf(new long[] { 0b1 }), modified.getChangedElementVersionFeatures());
		// the data type changed, and with it the meaning of the initial value
		assertEquals(BitSet.valueOf(new long[] { 0b11 }), modified.getChangedElementDetailFeatures());
		// The entry points at the new version, 2.
		assertEquals(2, log.get(0).getVersionId());
		// Element 5's entry keeps the name the element had before the change.
		assertEquals("Starter", log.get(3).getProperties().getOriginalName());

		long published = PublishExample.PUBLISHED_PICKER_ID;
		// The published picker moves to the newest version of each changed element: version 2 for
		// elements 2 and 5, and version 1 for element 3, which was newly created.
		assertEquals(2, picked(published, 2).getVersionId());
		assertEquals(1, picked(published, 3).getVersionId());
		// A deleted element stays in the published picker with the deleted flag set, while the
		// latest picker 10 has no row for it.
		assertTrue(picked(published, 4).isDeleted());
		assertNull(picked(10, 4));
		assertFalse(picked(published, 5).isDeleted());
		assertEquals(2, picked(published, 5).getVersionId());
		// Publishing stamps the new version with the publish comment and with the caller's name as
		// last writer.
		assertEquals("Release 2", version(2, 2).getPublishComment());
		assertEquals("Ann Admin", version(2, 2).getLastWriteBy());
		// Without overwrite, the superseded version 1 is kept.
		assertNotNull(version(2, 1));
		// what the deleted Clutch contains is checked too
		assertEquals(new LinkedHashSet<>(List.of(2L, 3L, 5L, 6L, 7L)), handler.getElementIdsToCheck());
	}

	@Test
	void overwriteDeletesTheSupersededVersionAndKeepsItsCommentBelowTheNewOne() {
		// Gives element 5's earlier version a 3990-character comment; the entity is managed, so
		// the change reaches the database together with the publish.
		version(5, 1).setPublishComment("x".repeat(3990));
		publish(true, new ModelAPI(sessionId));

		// With overwrite, version 1 of element 2 is removed together with its detail and every
		// relation that starts from it.
		assertNull(version(2, 1));
		assertNull(em.find(XmElementDetailPO.class, new IdObjBranchVersion(2, 1, 1)));
		assertEquals(0L, em.createQuery("select count(r) from XmElementRelationPO r where r.id.fromElementId = 2"
				+ " and r.id.fromVersionId = 1").getSingleResult());
		assertNotNull(version(4, 1), "still picked by the latest picker as deleted");
		// Element 2's earlier version carried its own comment, which has to survive the removal of
		// that version.
		String comment = version(2, 2).getPublishComment();
		// The new comment comes first, then a blank line and a header line for the earlier
		// comment.
		assertTrue(comment.startsWith("Release 2\n\n--- publish comment from "), comment);
		// The header closes with " ---", and the earlier text "first release" follows it on the
		// next line.
		assertTrue(comment.endsWith(" ---\nfirst release"), comment);
		// For element 5 the long earlier comment is not carried over, so only the new comment
		// remains.
		assertEquals("Release 2", version(5, 2).getPublishComment().strip(), "the oldest comment goes first");
	}

	@Test
	void aDomainWithoutWritablePickerIsNotPublished() {
		// Replaces picker 10 with a read-only copy for the same domain.
		CallerContext.addVersionPicker(new VersionPicker(10L, 1, PublishExample.DOMAIN_ID, VersionPickerKind.LATEST, false));
		// Nothing is published when the caller cannot write; the rollback then clears the loaded
		// model.
		assertThrows(DataAccessAuthorizationException.class, () -> publish(false, new ModelAPI(sessionId)));
	}

	@Test
	void checkRunsUnderThePublishedPickersAndGivesTheOldOnesBack() {
		// Maps each checked element id to the kind of the picker that was in force while it was
		// checked.
		Map<Long, VersionPickerKind> checkedUnder = new HashMap<>();
		// An anonymous ModelAPI records, for each checked element, the picker active at that
		// moment instead of running a real check.
		PublishHandler handler = publish(false, new ModelAPI(sessionId) {
			@Override
			public void checkElements(Collection<Long> elementIds, boolean deadLinksAllowed) {
				VersionPicker picker = CallerContext.getVersionPickerForDomain(PublishExample.DOMAIN_ID);
				elementIds.forEach(id -> checkedUnder.put(id, picker.getKind()));
				// The picker in force during the check is read-only.
				assertFalse(picker.isWritable());
			}
		});
		handler.checkElements(false);
		// Elements 1 and 4 are not checked; everything else the publish touched is.
		assertEquals(Set.of(2L, 3L, 5L, 6L, 7L), checkedUnder.keySet());
		assertEquals(Set.of(VersionPickerKind.LATEST_PUBLISHED), Set.copyOf(checkedUnder.values()));
		// Afterwards the caller's writable LATEST picker is back in place.
		assertEquals(VersionPickerKind.LATEST, CallerContext.getVersionPickerForDomain(PublishExample.DOMAIN_ID).getKind());
		assertTrue(CallerContext.isVersionPickerForDomainWritable(PublishExample.DOMAIN_ID));

		XmVersionPickerPO publishedPicker = em.find(XmVersionPickerPO.class, PublishExample.PUBLISHED_PICKER_ID);
		// Asking for a writable picker made from the published picker fails.
		assertThrows(ServerInternalErrorException.class, () -> PublishHandler.makeVersionPicker(publishedPicker, true));
		// The latest picker, row 10, can be made writable.
		assertTrue(PublishHandler.makeVersionPicker(em.find(XmVersionPickerPO.class, 10L), true).isWritable());
	}

	@Test
	void aTypeConversionRecordsNoDetailFeatures() {
		ChangeLogEntryCreator creator = new ChangeLogEntryCreator(sessionId);
		// Compares element 3's version with element 2's version 2 under the published picker, so
		// the element kinds differ as they do in a type conversion.
		creator.createChangeLogEntry(version(3, 1), version(2, 2), PublishExample.PUBLISHED_PICKER_ID);
		// Writes the entry created above so that changeLog can find it.
		creator.persistAll();
		ChangeLogEntrySO so = changeLog().get(0).getProperties();
		// name and kind
		assertEquals(BitSet.valueOf(new long[] { 0b101 }), so.getChangedElementVersionFeatures());
		// With different kinds no detail bitset is recorded, so it stays null rather than empty.
		assertNull(so.getChangedElementDetailFeatures());
	}

	@Test
	void aVersionIsPickedMultipleTimesOnlyUnderSeveralPickers() {
		// No publish is run, so the answer comes from the example model as it was loaded.
		PublishHandler handler = new PublishHandler(sessionId, new VersionConfigAPI(), new ModelAPI(sessionId), null);
		// Element 1's picked version counts as picked multiple times, while element 2's does not.
		assertTrue(handler.isPickedMultipleTimes(picked(PublishExample.PUBLISHED_PICKER_ID, 1)));
		assertFalse(handler.isPickedMultipleTimes(picked(PublishExample.PUBLISHED_PICKER_ID, 2)));
	}

	@Test
	void prepareDetachesTheDetailBeforeTheVersionAndRecordsChanges() {
		// The detail of version 2 of element 2 in branch 1; its version is reached through
		// getElementVersion.
		XmElementDetailPO detail = em.find(XmElementDetailPO.class, new IdObjBranchVersion(2, 1, 2));
		XmElementVersionPO package3 = version(3, 1);
		// Covers three cases: a version with its detail, a version without a detail, and an
		// element with neither, which must not throw.
		PreparePOModification.prepareElement(sessionId, List.of(new Element(detail.getElementVersion(), detail),
				new Element(package3, null), new Element(null, null)));
		// Recording is enabled on the detail but not on the version it belongs to, while a version
		// passed without a detail gets recording itself.
		assertTrue(detail.isEnableRecordChanges());
		assertFalse(detail.getElementVersion().isEnableRecordChanges());
		assertTrue(package3.isEnableRecordChanges());
		// All three objects are detached from the persistence context afterwards.
		assertFalse(em.contains(detail) || em.contains(detail.getElementVersion()) || em.contains(package3));
	}
}
