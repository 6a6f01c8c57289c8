/*
 * Mutable state of one job as clients poll it: task name, progress, state, result, a pending
 * question and a log. Every setter and log() renew lastUpdateTime, so a poller can tell whether
 * anything moved. Type and task count are fixed at construction.
 */
package de.vw.exam.server.bo.modelling.modelapi.api.job;

import de.vw.exam.shared.ws1.basetypes.JobState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A job whose progress clients follow. A task count below -1 means the job is not initialized yet;
 * every change stamps the last update time.
 */
public class ExamJob {

	private final String type;
	private final int taskCount;
	private String taskName;
	private int progress;
	/**
	 * A new job counts as RUNNING before any setter is called.
	 */
	private JobState state = JobState.RUNNING;
	private Object result;
	private String questionId;
	private final List<String> arguments = new ArrayList<>();
	private final List<String> log = new ArrayList<>();
	/**
	 * Set at construction, so a job never changed since reports its creation time.
	 */
	private Date lastUpdateTime = new Date();

	public ExamJob(String type, int taskCount) {
		this.type = type;
		this.taskCount = taskCount;
	}

	private void updated() {
		lastUpdateTime = new Date();
	}

	public String getType() {
		return type;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
		updated();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		updated();
	}

	public JobState getState() {
		return state;
	}

	public void setState(JobState state) {
		this.state = state;
		updated();
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
		updated();
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
		updated();
	}

	/**
	 * The list is returned live and callers fill it directly. Adding to it does not renew
	 * lastUpdateTime, unlike log().
	 */
	public List<String> getArguments() {
		return arguments;
	}

	public List<String> getLog() {
		return log;
	}

	public void log(String message) {
		log.add(message);
		updated();
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
}
