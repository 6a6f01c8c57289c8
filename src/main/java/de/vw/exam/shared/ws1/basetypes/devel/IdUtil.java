/*
 * Converts element ids between boxed, primitive and string forms.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

/**
 * Converts an element id between its plain value (VAL), its persistent form (PO) and its XML form.
 */
public final class IdUtil {

	private IdUtil() {
	}

	public static long asVAL(Long id) {
		// Unboxing a null id throws NullPointerException, so callers must pass a value.
		return id;
	}

	public static Long asPO(long id) {
		return id;
	}

	/**
	 * @return null for no id, as for the parent of a domain
	 */
	public static String asXML(Long id) {
		return id == null ? null : id.toString();
	}
}
