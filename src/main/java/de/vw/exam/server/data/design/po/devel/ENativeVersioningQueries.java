/*
 * SQL texts chosen by database kind through the kind's ordinal. In the query, AND binds before OR,
 * so when no published row exists the comparisons on p are unknown and only the not-deleted clause
 * can select the entry.
 */
package de.vw.exam.server.data.design.po.devel;

import de.vw.exam.server.data.core.base.DatabaseKind;

/**
 * Native SQL of the versioning, one text per {@link DatabaseKind}, in the order of its constants.
 */
public enum ENativeVersioningQueries {
	/**
	 * Element id and version id of each entry under :pickerId that differs in branch, version or deleted
	 * flag from the element's entry under :publishedPickerId, or that has no published entry and is not
	 * deleted.
	 */
	MODIFIED_AGAINST_PUBLISHED("select l.elementId, l.versionId from XmVersionPickedElementPO l"
			+ " left join XmVersionPickedElementPO p on p.elementId = l.elementId and p.pickerId = :publishedPickerId"
			+ " where l.pickerId = :pickerId and (p.elementId is null and not l.deleted or p.branchId <> l.branchId"
			+ " or p.versionId <> l.versionId or p.deleted <> l.deleted) order by l.elementId");

	/**
	 * Needs one text per DatabaseKind constant. A kind whose ordinal exceeds the last index makes
	 * get throw ArrayIndexOutOfBoundsException.
	 */
	private final String[] sqlByKind;

	private ENativeVersioningQueries(String... sqlByKind) {
		this.sqlByKind = sqlByKind;
	}

	public String get(DatabaseKind kind) {
		return sqlByKind[kind.ordinal()];
	}
}
