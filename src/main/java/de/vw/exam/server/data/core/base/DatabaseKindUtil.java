/*
 * Maps a model name to its database kind; the name is never read.
 */
package de.vw.exam.server.data.core.base;

public final class DatabaseKindUtil {

	private DatabaseKindUtil() {
	}

	/**
	 * Every model lives in the one persistence unit, which runs on H2.
	 */
	public static DatabaseKind getDbKind(String modelName) {
		return DatabaseKind.H2;
	}
}
