/*
 * Identity row of an element: a numeric id and a UUID, which versions join to by element id.
 */
package de.vw.exam.server.data.design.po.structure;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * An element of a model, over all its branches and versions.
 */
@Entity
public class XmElementPO {

	@Id
	private long id;

	private String uuid;

	public String getUuid() {
		return uuid;
	}
}
