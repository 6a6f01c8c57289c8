/*
 * Factory methods for an ArrayList, an insertion-ordered set and an insertion-ordered map, each
 * with an initial capacity.
 */
package de.vw.exam.shared.ecore.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates mutable collections of an initial capacity; sets and maps keep their insertion order.
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	public static <T> List<T> newList(int capacity) {
		return new ArrayList<>(capacity);
	}

	public static <T> Set<T> newSet(int capacity) {
		// The capacity only sizes the table at the start: the collection still grows past it, and
		// a negative value throws IllegalArgumentException.
		return new LinkedHashSet<>(capacity);
	}

	public static <K, V> Map<K, V> newMap(int capacity) {
		return new LinkedHashMap<>(capacity);
	}
}
