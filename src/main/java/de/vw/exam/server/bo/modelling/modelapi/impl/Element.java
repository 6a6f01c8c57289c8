/*
 * Immutable holder of an element's version and detail exactly as given. The has-methods are plain
 * null checks: a null version reports no version, and a version with a null detail reports no
 * detail. Neither value is loaded or checked here.
 */
package de.vw.exam.server.bo.modelling.modelapi.impl;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;

public class Element implements IElement {

	private final XmElementVersionPO version;
	private final XmElementDetailPO detail;

	/**
	 * @param version null for an element that has no version yet
	 * @param detail null for a kind without a detail
	 */
	public Element(XmElementVersionPO version, XmElementDetailPO detail) {
		this.version = version;
		this.detail = detail;
	}

	@Override
	public boolean hasVersion() {
		return version != null;
	}

	@Override
	public XmElementVersionPO getVersion() {
		return version;
	}

	@Override
	public boolean hasVersionDetail() {
		return detail != null;
	}

	@Override
	public XmElementDetailPO getDetail() {
		return detail;
	}
}
