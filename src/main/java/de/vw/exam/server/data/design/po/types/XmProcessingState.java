/*
 * Processing states, of which NEW is the only one.
 */
package de.vw.exam.server.data.design.po.types;

public enum XmProcessingState {
	NEW
}
