/*
 * Parses a string as a decimal int, returning the supplied default when it is null or unparseable.
 */
package com.talnero.task;

public final class IntParser {
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
