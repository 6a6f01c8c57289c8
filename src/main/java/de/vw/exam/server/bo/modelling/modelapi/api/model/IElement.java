/*
 * Read-only view of an element. Check hasVersion and hasVersionDetail before relying on what
 * getVersion and getDetail give.
 */
package de.vw.exam.server.bo.modelling.modelapi.api.model;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;

/**
 * An element as a client works on it: one of its versions, and the detail of that version where its
 * kind has one.
 */
public interface IElement {

	boolean hasVersion();

	XmElementVersionPO getVersion();

	boolean hasVersionDetail();

	XmElementDetailPO getDetail();
}
