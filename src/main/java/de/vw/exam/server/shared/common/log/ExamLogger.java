/*
 * Wraps a java.util.logging Logger, either a new one per class or the shared logger named syslog.
 * Each message is prefixed with its code and formatted with String.format.
 */
package de.vw.exam.server.shared.common.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs over java.util.logging; each line starts with the code of its {@link ILogCode}.
 */
public class ExamLogger {

	private static final ExamLogger SYSLOG = new ExamLogger(Logger.getLogger("syslog"));

	private final Logger logger;

	private ExamLogger(Logger logger) {
		this.logger = logger;
	}

	public static ExamLogger getLogger(Class<?> clazz) {
		return new ExamLogger(Logger.getLogger(clazz.getName()));
	}

	public static void syslogDebug(ILogCode code, String format, Object... args) {
		SYSLOG.debug(code, format, args);
	}

	public void info(ILogCode code, String format, Object... args) {
		log(Level.INFO, code, format, args);
	}

	public void debug(ILogCode code, String format, Object... args) {
		log(Level.FINE, code, format, args);
	}

	private void log(Level level, ILogCode code, String format, Object[] args) {
		// Checked first so that String.format runs only when the level will be logged; FINE, which
		// debug uses, is off under the default logging configuration.
		if (logger.isLoggable(level)) {
			// For example, code EDIT_ELEMENT, format "%d saved" and argument 3 give "EDIT_ELEMENT
			// 3 saved".
			logger.log(level, code.code() + " " + String.format(format, args));
		}
	}
}
