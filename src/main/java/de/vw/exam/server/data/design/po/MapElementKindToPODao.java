/*
 * Chooses the DAO by element kind, so deletes and lookups get the detail PO for signals and the
 * version PO otherwise.
 */
package de.vw.exam.server.data.design.po;

import de.vw.exam.server.data.core.dao.IdBasedDao;
import de.vw.exam.server.data.design.po.dao.structure.XmElementVersionPODao;
import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;

/**
 * Gives for an element kind the DAO of its fullest PO: the detail for a kind that has one, else the
 * version.
 */
public final class MapElementKindToPODao {

	/** Element kinds: a package holds elements, a signal has a detail with its data type. */
	public static final String PACKAGE = "PACKAGE", SIGNAL = "SIGNAL";

	private static final IdBasedDao<IdObjBranchVersion, XmElementDetailPO> DETAIL_DAO = new IdBasedDao<>(XmElementDetailPO.class);

	private MapElementKindToPODao() {
	}

	public static IdBasedDao<IdObjBranchVersion, ? extends IElementVersionPO> getDao(String elementKind) {
		// SIGNAL.equals is null-safe. A null, PACKAGE or unknown kind gets the version DAO; only
		// "SIGNAL" gets the detail DAO.
		return SIGNAL.equals(elementKind) ? DETAIL_DAO : XmElementVersionPODao.INSTANCE;
	}
}
