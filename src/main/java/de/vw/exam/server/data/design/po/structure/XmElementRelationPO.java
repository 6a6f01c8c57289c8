/*
 * Relation between element versions, keyed by IdRelation. Its named query selects the relations
 * starting at one version, using the same condition VersionConfigAPI uses to bulk-delete them.
 */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdRelation;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQuery;

@Entity
@NamedQuery(name = "XmElementRelationPO.fromElementVersion", query = "select r from XmElementRelationPO r"
		+ " where r.id.fromElementId = :elementId and r.id.fromBranchId = :branchId and r.id.fromVersionId = :versionId")
public class XmElementRelationPO {

	@EmbeddedId
	private IdRelation id;

	public IdRelation getId() {
		return id;
	}
}
