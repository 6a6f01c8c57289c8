/*
 * Filters bitsets of changed features. Version changes lose the bookkeeping bits, and detail
 * changes are kept whole. Both methods return copies, so the caller's bitset is never altered.
 */
package de.vw.exam.server.data.design.util;

import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;

import java.util.BitSet;

/**
 * Keeps, of the features that differ between two versions, those that a user changes.
 */
public final class ChangedFeatures {

	/** Publishing writes these itself, so they differ between any two published versions. */
	private static final int[] BOOKKEEPING_FEATURES = { XmElementVersionPO.PUBLISH_COMMENT,
			XmElementVersionPO.LAST_WRITE_DATE, XmElementVersionPO.LAST_WRITE_BY };

	private ChangedFeatures() {
	}

	public static BitSet getRelevantVersionFeaturesBitSet(BitSet changed) {
		// Cloned so that clearing bits leaves the caller's bitset unchanged; clearing a bit that
		// is not set does nothing.
		BitSet relevant = (BitSet) changed.clone();
		for (int feature : BOOKKEEPING_FEATURES) {
			relevant.clear(feature);
		}
		return relevant;
	}

	/**
	 * A detail has no bookkeeping features, whatever its kind: every change of it is kept.
	 */
	public static BitSet getRelevantDetailFeatures(String elementKind, BitSet changed) {
		// A copy as well, so the caller's bitset and the result can change independently.
		return (BitSet) changed.clone();
	}
}
