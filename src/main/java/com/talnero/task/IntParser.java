package com.talnero.task;

public final class IntParser {
    public static int parseIntOrDefault(String value, int defaultValue) {
        // A null value yields the default instead of the parse exception.
        if (value == null) {
            return defaultValue;
        }
        try {
            int numValue = Integer.parseInt(value);
            return numValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
