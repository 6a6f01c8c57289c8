/*
 * Tests the job handler bean in two ways, once looked up in its container and once as a plain
 * object, along with the numbering of LogCode. The first test walks one job through task name,
 * progress, a question, log lines, two results and removal. The second uses an anonymous subclass
 * to fake an old update time, so cleanup can be tested without waiting a day.
 */
package de.vw.exam.server.common.modelling.jobhandling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJob;
import de.vw.exam.server.bo.modelling.modelapi.api.job.ExamJobHandlerLocal;
import de.vw.exam.server.common.modelling.PublishExample;
import de.vw.exam.server.common.modelling.util.LogCode;
import de.vw.exam.server.shared.common.exception.ServerFaultException;
import de.vw.exam.shared.ws1.basetypes.JobState;

import java.util.Date;
import java.util.List;

import javax.ejb.embeddable.EJBContainer;

import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;

class ExamJobHandlerTest {

	@Test
	void drivesAJobThroughTheBeanInItsContainer() throws Exception {
		// Try-with-resources closes the container even when an assertion fails.
		try (EJBContainer container = PublishExample.startContainer()) {
			ExamJobHandlerLocal handler = (ExamJobHandlerLocal) container.getContext().lookup("java:global/exam/ExamJobHandlerLocal");
			int id = handler.addJob(new ExamJob("publish", 3));
			// Ids are handed out one after another, so the next job gets id + 1.
			assertEquals(id + 1, handler.addJob(new ExamJob("discard", -2)));
			assertTrue(handler.isInitialized(id));
			// A job added with -2 does not count as initialized, while one added with 3 does.
			assertFalse(handler.isInitialized(id + 1));

			handler.updateJob(id, "Publishing");
			handler.updateJob(id, 40);
			// Asking the user moves the job to WAITING and keeps the question id and its arguments
			// in their order.
			handler.askUser(id, "overwrite?", "Engine", "Motor");
			// Log lines are collected in the job in the order they are added.
			handler.log(id, "2 elements published");
			ExamJob job = handler.getJob(id);
			assertEquals("Publishing", job.getTaskName());
			assertEquals(40, job.getProgress());
			assertEquals(JobState.WAITING, job.getState());
			assertEquals("overwrite?", job.getQuestionId());
			assertEquals(List.of("Engine", "Motor"), job.getArguments());
			assertEquals(List.of("2 elements published"), job.getLog());

			// Any EObject serves as a successful result; the factory makes an empty one.
			EObject result = EcoreFactory.eINSTANCE.createEObject();
			handler.updateJob(id, JobState.FINISHED, result);
			assertEquals(JobState.FINISHED, handler.getJob(id).getState());
			assertEquals(result, handler.getResult(id));
			ServerFaultException fault = new ServerFaultException("lost", null);
			// A later failure replaces the earlier result with the fault, so getResult returns
			// whatever the last state update stored.
			handler.updateJob(id, JobState.FAILED, fault);
			assertEquals(fault, handler.getResult(id));

			handler.removeJob(id);
			// After removal the job is gone, so getJob returns null.
			assertNull(handler.getJob(id));
			// Updating a removed job is ignored and throws no exception.
			handler.updateJob(id, "ignored");
			assertFalse(handler.isInitialized(id));
		}
	}

	@Test
	void cleanupDropsJobsNotUpdatedForADay() {
		// Constructed directly, without the container, so that cleanupJobs can be called at once.
		ExamJobHandler handler = new ExamJobHandler();
		int fresh = handler.addJob(new ExamJob("fresh", 1));
		// Overriding getLastUpdateTime makes the job look idle for 25 hours without waiting: 25 *
		// 60 * 60 * 1000 ms is 90,000,000 ms, one hour beyond a day.
		int old = handler.addJob(new ExamJob("old", 1) {
			@Override
			public Date getLastUpdateTime() {
				return new Date(System.currentTimeMillis() - 25 * 60 * 60 * 1000);
			}
		});
		handler.cleanupJobs();
		assertNotNull(handler.getJob(fresh));
		assertNull(handler.getJob(old));
	}

	@Test
	void logCodesContinueFromTheNearestValuedConstant() {
		// A code is ECM followed by four digits; constants after a valued one count up from it, as
		// ECM0100 to ECM0102 show, and JOB_INFO starts again at ECM0200.
		assertEquals("ECM0000", LogCode.DBG.code());
		assertEquals("ECM0100", LogCode.BASE_SIGNATUR.code());
		assertEquals("ECM0101", LogCode.ERR_SIGNATUR_GENERATION.code());
		assertEquals("ECM0102", LogCode.ERR_SIGNATUR_VALIDATION.code());
		assertEquals("ECM0200", LogCode.JOB_INFO.code());
	}
}
