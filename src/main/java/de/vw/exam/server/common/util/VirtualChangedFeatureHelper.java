/*
 * Adds to a changed-feature set the features whose meaning depends on other changed ones.
 */
package de.vw.exam.server.common.util;

import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;

import java.util.BitSet;

public final class VirtualChangedFeatureHelper {

	private VirtualChangedFeatureHelper() {
	}

	/**
	 * A changed data type changes what the initial value means, so the initial value counts as changed too.
	 */
	public static void setVirtualChangedDetailFeatures(IElementVersionPO oldPO, IElementVersionPO newPO, BitSet changed) {
		// For example, bits {0} become {0, 1}, while a set holding only bit 1 is left as it is.
		if (changed.get(XmElementDetailPO.DATA_TYPE)) {
			changed.set(XmElementDetailPO.INIT_VALUE);
		}
	}
}
