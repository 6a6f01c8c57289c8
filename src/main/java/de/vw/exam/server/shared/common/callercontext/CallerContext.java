/*
 * Per-thread state of the current request: a map from domain id to picker, and the user's full
 * name. Each thread sees only its own values, and a value stays on the thread until it is
 * replaced. A later request on the same thread therefore sees what an earlier one set, which is
 * why the tests set the caller again before each run.
 */
package de.vw.exam.server.shared.common.callercontext;

import java.util.HashMap;
import java.util.Map;

/**
 * What the server knows of the caller of the current thread: the version picker of each domain
 * and the caller's full name.
 */
public final class CallerContext {

	/**
	 * withInitial gives every thread an empty map on first access, so lookups never meet a null
	 * map.
	 */
	private static final ThreadLocal<Map<Long, VersionPicker>> PICKERS = ThreadLocal.withInitial(HashMap::new);
	private static final ThreadLocal<String> USER_FULL_NAME = new ThreadLocal<>();

	private CallerContext() {
	}

	/**
	 * Replaces the picker that the caller had for the picker's domain.
	 */
	public static void addVersionPicker(VersionPicker picker) {
		// One picker per domain: adding a second picker for the same domain replaces the first.
		PICKERS.get().put(picker.getDomainId(), picker);
	}

	public static VersionPicker getVersionPickerForDomain(Long domainId) {
		return PICKERS.get().get(domainId);
	}

	public static boolean isVersionPickerForDomainWritable(Long domainId) {
		VersionPicker picker = getVersionPickerForDomain(domainId);
		// A domain without a picker counts as not writable.
		return picker != null && picker.isWritable();
	}

	public static String getCurrentUserFullName() {
		return USER_FULL_NAME.get();
	}

	public static void setCurrentUserFullName(String fullName) {
		USER_FULL_NAME.set(fullName);
	}
}
