/*
 * The states of a job as the job handler reports them.
 */
package de.vw.exam.shared.ws1.basetypes;

public enum JobState {
	RUNNING, WAITING, FINISHED, FAILED
}
