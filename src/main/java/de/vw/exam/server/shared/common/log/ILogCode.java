/*
 * A log message code that ExamLogger writes before the message.
 */
package de.vw.exam.server.shared.common.log;

public interface ILogCode {

	String code();
}
