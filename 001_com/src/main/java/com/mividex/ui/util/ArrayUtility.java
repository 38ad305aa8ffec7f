/*
 * Searches arrays with equals and builds delimited strings. Each join appends every element
 * followed by the separator, then cuts off the final separator; the varargs and repeat forms
 * follow the same pattern.
 */
package com.mividex.ui.util;

import java.util.Collection;

public class ArrayUtility {
    /**
     * Stops at the first element whose equals returns true; an empty array gives false.
     */
    public static boolean contains(Object[] os, Object o) {
        boolean isContains = false;
        for (Object item : os) {
            if (item.equals(o)) {
                isContains = true;
                break;
            }
        }

        return isContains;
    }

    /**
     * Repeats one value count times, e.g. ("?", 3, ",") builds "?,?,?," and the trim yields
     * "?,?,?"; a count of zero or below gives an empty string.
     */
    public static String join(Object value, int count, String splitString) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            sb.append(value).append(splitString);
        }

        if (count > 0) {
            sb.delete(sb.length() - splitString.length(), sb.length());
        }

        return sb.toString();
    }

    public static String join(String splitString, Object... objects) {
        // Passes the varargs array on to the Object[] overload.
        return join(objects, splitString);
    }

    public static String join(Collection objects, String splitString) {
        StringBuilder sb = new StringBuilder();
        // A null collection yields an empty string rather than an exception.
        if (objects != null) {
            for (Object object : objects) {
                sb.append(object).append(splitString);
            }

            // Trimming only when something was appended keeps the delete from reaching below index
            // zero.
            if (objects.size() > 0) {
                sb.delete(sb.length() - splitString.length(), sb.length());
            }
        }

        return sb.toString();
    }

    public static String join(Object[] objects, String splitString) {
        StringBuilder sb = new StringBuilder();
        if (objects != null) {
            for (Object object : objects) {
                sb.append(object).append(splitString);
            }

            if (objects.length > 0) {
                sb.delete(sb.length() - splitString.length(), sb.length());
            }
        }

        return sb.toString();
    }
}
