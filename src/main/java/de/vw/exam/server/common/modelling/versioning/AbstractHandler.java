/*
 * Base state for handlers working within one session. At construction it binds the session's
 * current entity manager and a single transaction timestamp. It also holds result collections that
 * subclasses fill and callers read afterwards, for example the ids passed to checkElements.
 * Change-log entries are written out through persistChangeLogEntries.
 */
package de.vw.exam.server.common.modelling.versioning;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.job.NullProgressMonitor;
import de.vw.exam.server.common.em.ExamEntityManagerProvider;
import de.vw.exam.server.data.design.po.structure.XmVersionPickedElementPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.shared.common.IJobProgressMonitor;
import de.vw.exam.server.shared.common.em.IExamEntityManagerProvider;
import de.vw.exam.shared.ecore.util.CollectionUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.eclipse.jdt.annotation.Checks;

public abstract class AbstractHandler {

	// User inputs
	protected final String sessionId;

	protected final IVersionConfigAPI versionConfigAPI;
	protected final EntityManager em;
	protected final long transactionDate;
	protected final IJobProgressMonitor monitor;
	protected final IModelAPI modelAPI;
	protected boolean userAlreadyAsked = false;

	/**
	 * Built per handler for the same session; persistChangeLogEntries delegates to its persistAll.
	 */
	protected final ChangeLogEntryCreator change;

	// out parameters
	protected final Set<Long> elementIdsToCheck = CollectionUtil.newSet(0);
	protected final List<Long> elementIdsToDeleteProblemsFor = CollectionUtil.newList(0);
	protected final Map<Long, XmVersionPickerPO> domainLatestPublishedPickerMap = CollectionUtil.newMap(0);

	public AbstractHandler(String sessionId, IVersionConfigAPI versionConfigAPI, IModelAPI modelAPI, IJobProgressMonitor monitor) {
		this.sessionId = sessionId;
		this.versionConfigAPI = versionConfigAPI;
		this.modelAPI = modelAPI;
		// A null monitor is replaced by a NullProgressMonitor, so progress can be reported without
		// null checks.
		if (monitor != null) {
			this.monitor = monitor;
		} else {
			this.monitor = new NullProgressMonitor();
		}

		IExamEntityManagerProvider instance = ExamEntityManagerProvider.getInstance(sessionId);
		// Construction fails if the session has no current entity manager.
		this.em = Checks.requireNonNull(instance.getCurrentEntityManager());
		long time = instance.getCurrentEntityManagerCreationTime();
		// A creation time of 0 is treated as unset and replaced by the current time; all work of
		// this handler shares the one value.
		if (time == 0) {
			time = System.currentTimeMillis();
		}
		this.transactionDate = time;
		this.change = new ChangeLogEntryCreator(sessionId);
	}


	public void persistChangeLogEntries() {
		change.persistAll();
	}

	public boolean isPickedMultipleTimes(XmVersionPickedElementPO pickedElement) {
		Query query = em.createNamedQuery("XmVersionPickedElementPO.countPickedElementVersion");
		query.setParameter("elementId", pickedElement.getId().getElementId());
		query.setParameter("branchId", pickedElement.getBranchId());
		query.setParameter("versionId", pickedElement.getVersionId());
		Number count = (Number) query.getSingleResult();
		// Counts rows for the same element, branch and version; 0 or 1 gives false, 2 or more
		// gives true.
		if (count.longValue() <= 1) {
			return false;
		} else {
			return true;
		}
	}

	public void checkElements(boolean deadLinksAllowed) {
		modelAPI.checkElements(getElementIdsToCheck(), deadLinksAllowed);
	}

	public List<Long> getElementIdsToDeleteProblemsFor() {
		return elementIdsToDeleteProblemsFor;
	}

	/**
	 * Returns the field itself rather than a copy, so callers see ids added later.
	 */
	public Set<Long> getElementIdsToCheck() {
		return elementIdsToCheck;
	}

	/**
	 * A view of the per-domain map, holding one published picker for each domain id put into it.
	 */
	public Collection<XmVersionPickerPO> getLatestPublishedPicker() {
		return domainLatestPublishedPickerMap.values();
	}
}
