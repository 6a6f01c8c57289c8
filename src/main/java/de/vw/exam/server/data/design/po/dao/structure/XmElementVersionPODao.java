/*
 * Single shared DAO for element versions, also handed out by MapElementKindToPODao, with a batch
 * find.
 */
package de.vw.exam.server.data.design.po.dao.structure;

import de.vw.exam.server.data.core.dao.IdBasedDao;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ecore.util.CollectionUtil;

import java.util.Collection;
import java.util.Map;

import javax.persistence.EntityManager;

public class XmElementVersionPODao extends IdBasedDao<IdObjBranchVersion, XmElementVersionPO> {

	/**
	 * The constructor is private, so INSTANCE is the only instance.
	 */
	public static final XmElementVersionPODao INSTANCE = new XmElementVersionPODao();

	private XmElementVersionPODao() {
		super(XmElementVersionPO.class);
	}

	/**
	 * Does one find per id. Ids with no row map to null, and duplicate ids give one entry.
	 */
	public Map<IdObjBranchVersion, XmElementVersionPO> find(EntityManager em, Collection<IdObjBranchVersion> ids) {
		Map<IdObjBranchVersion, XmElementVersionPO> versions = CollectionUtil.newMap(ids.size());
		for (IdObjBranchVersion id : ids) {
			versions.put(id, find(em, id));
		}
		return versions;
	}
}
