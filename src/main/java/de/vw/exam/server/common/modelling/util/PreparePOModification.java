package de.vw.exam.server.common.modelling.util;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.common.em.ExamEntityManagerProvider;
import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;

import java.util.Collection;

import javax.persistence.EntityManager;

public class PreparePOModification {

	private PreparePOModification() {
	}
	

	
	/**
	 * This method "detaches" the po-object as well as the version-po of the detail-po. (If it's an {@link XmElementDetailPO}).
	 * Before detaching, recording of changes is enabled on the po.
	 */
	public static void prepare(String sessionId, IElementVersionPO po) {
		EntityManager em = ExamEntityManagerProvider.getInstance(sessionId).getCurrentEntityManager();
		prepare(em, po);
	}
	
	/**
	 * Every element shares the one current EntityManager of the session.
	 */
	public static void prepare(String sessionId, Collection<? extends IElementVersionPO> pos) {
		EntityManager em = ExamEntityManagerProvider.getInstance(sessionId).getCurrentEntityManager();
		for (IElementVersionPO po : pos) {
			prepare(em, po);
		}
	}
	
	public static void prepareElement(String sessionId, Collection<IElement> elements) {
		EntityManager em = ExamEntityManagerProvider.getInstance(sessionId).getCurrentEntityManager();
		for (IElement element : elements) {
			// The detail is preferred over the version when both exist, and elements with neither
			// are skipped.
			if(element.hasVersionDetail()) 
				prepare(em,  element.getDetail());
			else if(element.hasVersion())
				prepare(em, element.getVersion());
		}
	}
	
	/**
	 * Recording is enabled before detaching. Once detached, the EntityManager stops tracking the
	 * objects, so later changes are no longer flushed automatically.
	 */
	private static void prepare(EntityManager em, IElementVersionPO po) {
		po.setEnableRecordChanges(true);
		
		// also detach the version object of a detail
		if(po instanceof XmElementDetailPO) {
			XmElementVersionPO versionPO = ((XmElementDetailPO) po).getElementVersion();
			em.detach(versionPO);
		}
		em.detach(po);
	}
}
