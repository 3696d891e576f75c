/*
 * Joins two string arrays into a new one.
 */
package com.zero.numberblock.common;

/**
 * Array helpers of the number block module.
 */
public class ArrayUtils {

    /**
     * Returns a new array holding the items of first followed by those of second.
     */
    public static String[] concat(String[] first, String[] second) {
        // Both arrays must be non-null; order is kept, e.g. {a, b} and {c} give {a, b, c}, with
        // second's items starting at first.length.
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
