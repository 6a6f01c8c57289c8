/*
 * Reads and writes the property object of a change log entry. Reading never returns null. A fresh
 * object is not attached to the entry until it is stored through the setter, so changes to it are
 * lost unless it is set back.
 */
package de.vw.exam.server.data.design.util;

import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.so.gen.impl.GenFactoryImpl;

public final class SOGetterSetter {

	private SOGetterSetter() {
	}

	/**
	 * @return the entry's properties, or new ones when it has none yet
	 */
	public static ChangeLogEntrySO getChangeLogEntryPropertiesSO(XmChangeLogEntryPO cle) {
		ChangeLogEntrySO so = cle.getProperties();
		return so != null ? so : GenFactoryImpl.eINSTANCE.createChangeLogEntrySO();
	}

	public static void setChangeLogEntryPropertiesSO(XmChangeLogEntryPO cle, ChangeLogEntrySO so) {
		cle.setProperties(so);
	}
}
