/*
 * Produces a name absent from a given collection by counting up a numeric suffix after '_',
 * padding with zeros so the new name is never shorter than the one asked for.
 */
package de.vw.exam.server.common.modelling.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class NameCreatorUtil {

	private NameCreatorUtil() {
		super();
	}

	public static String calculateFreeName(String intendedName, Collection<String> existing) {
		int intendedNumber = 0;
		int originalLength = intendedName.length();
		String shorter;
		String prefix;
		boolean matched = false;

		// does the name end with '_' followed by a number?
		int idx = intendedName.lastIndexOf('_');
		// Reads the run of digits after the last '_'; a non-digit there, or nothing after it,
		// leaves matched false, so 'A_1x' and 'A_' both count as having no number.
		if (idx >= 0) {
			for (int i = idx + 1; i < originalLength; i++) {
				char c = intendedName.charAt(i);
				if ('0' <= c && c <= '9') {
					matched = true;
					intendedNumber = intendedNumber * 10 + c - '0';
				} else {
					matched = false;
					break;
				}
			}
		}
		if (matched) {
			// yes - build prefix
			shorter = prefix = intendedName.substring(0, idx + 1);
		} else {
			// no - prepare for counting
			shorter = prefix = intendedName;
			if (idx != originalLength - 1)
				prefix += '_';
			intendedNumber = 0;
		}
		return calculateName(intendedName, intendedNumber, prefix, shorter, existing);
	}

	private static String calculateName(String intendedName, int intendedNumber, String prefix, String shorter, Collection<String> existing) {
		Set<String> existingNames = new HashSet<>(existing.size());
		for (String childName : existing) {
			// Only names starting with the base can collide, so the lookup set is narrowed to
			// them.
			if (childName.startsWith(shorter)) {
				existingNames.add(childName);
			}
		}

		String name = intendedName;
		int originalLength = name.length();
		int number = intendedNumber;
		StringBuilder b = new StringBuilder(originalLength + 5);
		// Example: 'Foo_01' with 'Foo_01' and 'Foo_02' taken gives prefix 'Foo_', tries 'Foo_2'
		// padded to 'Foo_02', then returns 'Foo_03'; 'Foo' with 'Foo' taken returns 'Foo_1'.
		while (existingNames.contains(name)) {
			b.append(prefix);
			number++;
			b.append(number);

			// append leading "0"s
			while (b.length() < originalLength) {
				b.insert(prefix.length(), '0');
			}

			name = b.toString();
			b.setLength(0); // reset
		}
		return name;
	}
}
