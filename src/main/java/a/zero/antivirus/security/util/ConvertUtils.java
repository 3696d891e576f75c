/*
 * Two small conversions that treat null input leniently instead of throwing.
 */
package a.zero.antivirus.security.util;

import java.util.Collection;

public class ConvertUtils {

	/** "1" or "true" (any case) is true; anything else, null included, false. */
	public static boolean string2boolean(String value) {
		// The value is trimmed first, so " true " and " 1 " both count, while "yes" or "2" give
		// false.
		return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
	}

	/** The numbers in iteration order; null gives an empty array. */
	public static int[] toIntArray(Collection<Integer> values) {
		if (values == null) {
			return new int[0];
		}
		int[] result = new int[values.size()];
		int i = 0;
		for (Integer value : values) {
			// A null element becomes 0 instead of throwing on unboxing.
			result[i++] = value == null ? 0 : value;
		}
		return result;
	}
}
