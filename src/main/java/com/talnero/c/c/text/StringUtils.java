/*
 * Wraps case conversion and formatting in the fixed US locale, so results do not depend on the
 * device's default locale.
 */
package com.talnero.c.c.text;

import java.util.Locale;

public class StringUtils {
    public static String toLowerCase(String str) {
        return str.toLowerCase(Locale.US);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String toUpperCase(String str) {
        return str.toUpperCase(Locale.US);
    }
}
