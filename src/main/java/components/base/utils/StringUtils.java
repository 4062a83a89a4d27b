/*
 * Tells whether a string is null or has length zero; a string of spaces counts as not empty.
 */
package components.base.utils;

public class StringUtils {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
