/*
 * Registers jobs and lets server code drive them by an int id: task name, progress, state, a
 * result that is one EObject, a collection of them or a fault, log lines, and a question with
 * arguments for the user.
 */
package de.vw.exam.server.bo.modelling.modelapi.api.job;

import de.vw.exam.server.shared.common.exception.ServerFaultException;
import de.vw.exam.shared.ws1.basetypes.JobState;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;

/**
 * The local view of the job handler; calls with an unknown job id are ignored.
 */
public interface ExamJobHandlerLocal {

	int addJob(ExamJob examJob);

	void updateJob(int id, String taskName);

	void updateJob(int id, int progress);

	void updateJob(int id, JobState jobState);

	void updateJob(int id, JobState jobState, EObject result);

	void updateJob(int id, JobState jobState, Collection<? extends EObject> result);

	void updateJob(int id, JobState jobState, ServerFaultException result);

	void removeJob(int id);

	ExamJob getJob(int id);

	Object getResult(int id);

	boolean isInitialized(int id);

	void log(int id, String message);

	void askUser(int id, String questionId, String... arguments);
}
