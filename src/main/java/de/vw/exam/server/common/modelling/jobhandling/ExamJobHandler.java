/*
 * Keeps an in-memory registry of progress jobs keyed by sequential integer ids, held in one
 * container-managed singleton so every caller sees the same map. A caller registers a job with
 * addJob, then drives it through the updateJob overloads, log and askUser, while readers poll
 * getJob, getResult and isInitialized. Writes run under the container's WRITE lock and reads under
 * READ locks, and that is what guards the plain HashMap. Calls on an id that is not registered are
 * ignored, and jobs leave the map through removeJob or the daily cleanupJobs sweep.
 */
package de.vw.exam.server.common.modelling.jobhandling;

import de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJob;
import de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal;
import de.vw.exam.server.common.modelling.util.LogCode;
import de.vw.exam.server.shared.common.exception.ServerFaultException;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.shared.ws1.basetypes.JobState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.LocalBean;
import javax.ejb.Lock;
import javax.ejb.LockType;
import javax.ejb.Schedule;
import javax.ejb.Singleton;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.eclipse.emf.ecore.EObject;

/**
 * This class is used to manage progress {@link ExamJob}s.
 */
@Singleton
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
@LocalBean
@Local(ExamJobHandlerLocal.class)
@EJB(beanName = "ExamJobHandler", name = "java:global/exam/ExamJobHandlerLocal", beanInterface = ExamJobHandlerLocal.class)
public class ExamJobHandler implements ExamJobHandlerLocal {

	/**
	 * Last id handed out; removal never lowers it, so ids are not reused.
	 */
	private int nextID = 0;

	/**
	 * Not thread-safe by itself; every access relies on the bean's container-managed locks.
	 */
	private final Map<Integer, ExamJob> jobMap = new HashMap<>();

	/**
	 * Idle time after which cleanupJobs drops a job: 1000*60*60*24 = 86,400,000 ms.
	 */
	private final static int TIMEOUT = 1000 * 60 * 60 * 24; // 1d;

	private final static ExamLogger LOG = ExamLogger.getLogger(ExamJobHandler.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#addJob(de.vw.
	 * exam.server.bo.modelling.modelapi.api.job.ExamJob)
	 */
	@Override
	@Lock(LockType.WRITE)
	public int addJob(ExamJob examJob) {
		// use an Integer here, so we get the version of remove(Object key) instead of remove(int
		// index)
		nextID++;
		// Incremented before use, so the first job gets id 1 and the returned nextID equals jobId.
		Integer jobId = nextID;
		jobMap.put(jobId, examJob);
		LOG.info(LogCode.JOB_INFO, "JobID %s ('%s') created", jobId, examJob.getType());
		return nextID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#updateJob(int,
	 * java.lang.String)
	 */
	@Override
	@Lock(LockType.WRITE)
	public void updateJob(int id, String taskName) {
		Integer jobId = id;
		ExamJob job = jobMap.get(jobId);
		if (job != null) {
			LOG.debug(LogCode.JOB_INFO, "JobID %s ('%s') task is now '%s'", jobId, job.getType(), taskName);
			job.setTaskName(taskName);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#updateJob(int, int)
	 */
	@Override
	@Lock(LockType.WRITE)
	public void updateJob(int id, int progress) {
		ExamJob job = jobMap.get(id);
		if (job != null) {
			job.setProgress(progress);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#updateJob(int,
	 * de.vw.exam.shared.ws1.basetypes.JobState)
	 */
	@Override
	@Lock(LockType.WRITE)
	public void updateJob(int id, JobState jobState) {
		Integer jobId = id;
		ExamJob job = jobMap.get(jobId);
		if (job != null) {
			setJobState(jobState, jobId, job);
		}
	}

	/**
	 * Writes the new state every time but logs only when it differs by reference from the old one,
	 * so repeated same-state updates stay quiet.
	 */
	private static void setJobState(JobState jobState, Integer jobId, ExamJob job) {
		JobState old = job.getState();
		if (old != jobState) {
			LOG.info(LogCode.JOB_INFO, "JobID %s ('%s') state changed from %s to %s", jobId, job.getType(), old, jobState);
		}
		job.setState(jobState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#updateJob(int,
	 * de.vw.exam.shared.ws1.basetypes.JobState, org.eclipse.emf.ecore.EObject)
	 */
	@Override
	@Lock(LockType.WRITE)
	public void updateJob(int id, JobState jobState, EObject result) {
		Integer jobId = id;
		ExamJob job = jobMap.get(jobId);
		if (job != null) {
			setJobState(jobState, jobId, job);
			// A null result is still stored and so clears any earlier one; only a non-null result
			// is logged.
			job.setResult(result);
			if (result != null) {
				LOG.info(LogCode.JOB_INFO, "JobID %s ('%s') result was set", jobId, job.getType());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#updateJob(int,
	 * de.vw.exam.shared.ws1.basetypes.JobState, java.util.Collection)
	 */
	@Override
	@Lock(LockType.WRITE)
	public void updateJob(int id, JobState jobState, Collection<? extends EObject> result) {
		Integer jobId = id;
		ExamJob job = jobMap.get(jobId);
		if (job != null) {
			setJobState(jobState, jobId, job);
			job.setResult(result);
			if (result != null) {
				LOG.info(LogCode.JOB_INFO, "JobID %s ('%s') result was set", jobId, job.getType());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#updateJob(int,
	 * de.vw.exam.shared.ws1.basetypes.JobState,
	 * de.vw.exam.server.shared.common.exception.ServerFaultException)
	 */
	@Override
	@Lock(LockType.WRITE)
	public void updateJob(int id, JobState jobState, ServerFaultException result) {
		Integer jobId = id;
		ExamJob job = jobMap.get(jobId);
		if (job != null) {
			setJobState(jobState, jobId, job);
			job.setResult(result);
			if (result != null) {
				LOG.info(LogCode.JOB_INFO, "JobID %s ('%s') result was set to Exception %s", jobId, job.getType(),
						result.getMessage());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#removeJob(int)
	 */
	@Override
	@Lock(LockType.WRITE)
	public void removeJob(int id) {
		Integer jobId = id;
		// Removing an unknown id does nothing and logs nothing.
		ExamJob job = jobMap.remove(jobId);
		if (job != null) {
			LOG.info(LogCode.JOB_INFO, "JobID %s ('%s') removed", jobId, job.getType());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#getJob(int)
	 */
	@Override
	@Lock(LockType.READ)
	public ExamJob getJob(int id) {
		return jobMap.get(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#getResult(int)
	 */
	@Override
	@Lock(LockType.READ)
	public Object getResult(int id) {
		ExamJob job = jobMap.get(id);
		if (job != null) {
			return job.getResult();
		}
		// Null here cannot be told apart from a registered job that has no result.
		return null;
	}

	/**
	 * 
	 * @param id
	 * @return true if the job exists and its taskCount is >= -1
	 */
	@Override
	@Lock(LockType.READ)
	public boolean isInitialized(int id) {
		ExamJob job = jobMap.get(id);
		if (job != null) {
			// True for a task count of -1 or more; an unknown id gives false.
			return job.getTaskCount() >= -1;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal#log(int,
	 * java.lang.String)
	 */
	@Override
	public void log(int id, String message) {
		// Carries no @Lock, so the singleton default WRITE lock applies, as it does for askUser.
		Integer jobId = id;
		ExamJob job = jobMap.get(jobId);
		if (job != null) {
			LOG.debug(LogCode.JOB_INFO, "JobID %s ('%s') added log Entry '%s'", jobId, job.getType(), message);
			job.log(message);
		}
	}

	/**
	 * With only dayOfWeek set, hour, minute and second keep their default of 0, so this fires
	 * daily at midnight; persistent = false keeps the timer from surviving a server restart.
	 */
	@Schedule(dayOfWeek="*", persistent = false)
	@Lock(LockType.WRITE)
	public void cleanupJobs() {
		// A job is outdated when its last update is more than a day old: at time T, one last
		// touched at T - 86,400,001 ms is removed.
		long outdatedTime = System.currentTimeMillis() - TIMEOUT;
		// Ids are gathered first and removed afterwards, because removing from a HashMap while
		// iterating its entry set would throw ConcurrentModificationException.
		List<Integer> removeJobs = new ArrayList<>(jobMap.size());
		// determine outdated jobs
		for (Map.Entry<Integer, ExamJob> entry : jobMap.entrySet()) {
			ExamJob examJob = entry.getValue();
			if (outdatedTime > examJob.getLastUpdateTime().getTime()) {
				removeJobs.add(entry.getKey());
			}
		}
		// remove all outdated jobs
		for (Integer id : removeJobs) {
			jobMap.remove(id);
		}
	}

	@Override
	public void askUser(int id, String questionId, String... arguments) {
		Integer jobId = id;
		ExamJob job = jobMap.get(jobId);
		if (job == null) {
			return;
		}
		// Sets WAITING and the question id; arguments are appended to the job's existing list
		// without clearing it, so a second question adds to earlier arguments.
		setJobState(JobState.WAITING, jobId, job);
		job.setQuestionId(questionId);
		for (String argument : arguments) {
			job.getArguments().add(argument);
		}
	}


}
