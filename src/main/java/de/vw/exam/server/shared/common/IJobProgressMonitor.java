/*
 * A callback that is told the name of each task a job begins.
 */
package de.vw.exam.server.shared.common;

public interface IJobProgressMonitor {

	void beginTask(String name);
}
