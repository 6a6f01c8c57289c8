/*
 * Database kinds; each constant's ordinal picks the SQL text in ENativeVersioningQueries.
 */
package de.vw.exam.server.data.core.base;

public enum DatabaseKind {
	H2
}
