/*
 * Lets code that demands an IJobProgressMonitor run where nobody follows progress; beginTask
 * returns at once.
 */
package de.vw.exam.server.bo.modelling.modelapi.api.job;

import de.vw.exam.server.shared.common.IJobProgressMonitor;

/**
 * A monitor for callers that follow no progress: it drops what it is told.
 */
public class NullProgressMonitor implements IJobProgressMonitor {

	@Override
	public void beginTask(String name) {
	}
}
