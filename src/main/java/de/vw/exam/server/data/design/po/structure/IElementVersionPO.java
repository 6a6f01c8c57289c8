/*
 * Lets code read any value column of a version or detail PO by feature id, without knowing the
 * concrete class.
 */
package de.vw.exam.server.data.design.po.structure;

/**
 * A PO that holds a version of an element: the version itself or its detail. Its value columns have
 * feature ids from 0 through {@link #getMaxFeatureId()}.
 */
public interface IElementVersionPO {

	String getElementKind();

	Object getValue(int featureId);

	int getMaxFeatureId();

	void setEnableRecordChanges(boolean enableRecordChanges);
}
