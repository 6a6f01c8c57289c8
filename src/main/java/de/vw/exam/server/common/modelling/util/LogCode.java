/*
 * Defines log codes as enum constants, each rendered as the prefix plus a four-digit number. A
 * constant given a value starts a block, and each constant after it without a value takes the next
 * number. Each constructor stores its constant in a list at its ordinal, so the next constant can
 * read its predecessor there.
 */
package de.vw.exam.server.common.modelling.util;

import de.vw.exam.server.shared.common.log.ILogCode;

import java.util.ArrayList;
import java.util.List;

public enum LogCode implements ILogCode {
	DBG(0), // 0000
	BASE_SIGNATUR(100), ERR_SIGNATUR_GENERATION, // 0100, 0101
	ERR_SIGNATUR_VALIDATION, // 0102
	JOB_INFO(200); // 0200

	public static final String PREFIX = "ECM";

	/**
	 * The list sits in a nested holder because an enum constructor may not touch the enum's own
	 * static fields.
	 */
	private final static class Helper {
		private final static List<LogCode> VALUES = new ArrayList<>(4);
	}

	private final String code;
	private final int startValue;
	private final int baseOrdinal;

	
	private LogCode() {
		LogCode predecessor = Helper.VALUES.get(ordinal() - 1);
		this.startValue = predecessor.startValue;
		this.baseOrdinal = predecessor.baseOrdinal;
		// Example: ERR_SIGNATUR_GENERATION has ordinal 2 and predecessor BASE_SIGNATUR (ordinal 1,
		// start 100), so 2 - 1 + 100 = 101 gives ECM0101.
		int value = ordinal() - baseOrdinal + startValue;
		this.code = calculateInitialCode(value);
	}

	private LogCode(int startValue) {
		this.startValue = startValue;
		this.baseOrdinal = ordinal();
		this.code = calculateInitialCode(startValue);
	}

	private String calculateInitialCode(int value) {
		Helper.VALUES.add(ordinal(), this); // add myself to the list

		return PREFIX + String.format("%04d", value);
	}

	@Override
	public String code() {
		return code;
	}

}
