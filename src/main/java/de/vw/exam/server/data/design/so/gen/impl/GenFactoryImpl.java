/*
 * A single shared factory that creates empty property objects for change log entries; every call
 * returns a new instance.
 */
package de.vw.exam.server.data.design.so.gen.impl;

import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.so.gen.RelationSO;

public class GenFactoryImpl {

	public static final GenFactoryImpl eINSTANCE = new GenFactoryImpl();

	public ChangeLogEntrySO createChangeLogEntrySO() {
		return new ChangeLogEntrySO();
	}

	public RelationSO createRelationSO() {
		return new RelationSO();
	}
}
