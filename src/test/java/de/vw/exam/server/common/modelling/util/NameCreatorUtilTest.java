/*
 * Checks how a free name is derived from a name that is already taken.
 */
package de.vw.exam.server.common.modelling.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class NameCreatorUtilTest {

	@Test
	void countsUpTheTrailingNumberOfATakenName() {
		// Pump_07 and Pump_08 are taken, so counting goes on to 09 and keeps the two-digit width.
		assertEquals("Pump_09", NameCreatorUtil.calculateFreeName("Pump_07", List.of("Pump_07", "Pump_08", "Valve")));
		assertEquals("Pump_1", NameCreatorUtil.calculateFreeName("Pump", List.of("Pump")));
		// A trailing underscore that is already there is reused, not doubled.
		assertEquals("a_1", NameCreatorUtil.calculateFreeName("a_", List.of("a_")));
		// A name that is not taken is returned unchanged.
		assertEquals("Free", NameCreatorUtil.calculateFreeName("Free", List.of("Pump")));
	}
}
