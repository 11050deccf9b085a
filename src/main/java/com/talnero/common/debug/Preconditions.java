package com.talnero.common.debug;

import com.talnero.common.log.Logger;

/**
 * Argument checks that throw, and soft checks that only log an error.
 */
public class Preconditions {

    /** Logs a state the code should not reach; execution goes on. */
    public static void reportError(String msg) {
        // Whether anything appears depends on the Logger's minimum level.
        Logger.error("Preconditions", msg);
    }

    /** Logs msg as an error when the condition is false; execution goes on. */
    public static void assertTrue(boolean condition, String msg) {
        if (!condition) {
            reportError(msg);
        }
    }

    /** Throws NullPointerException with msg when ref is null. */
    public static void checkNotNull(Object ref, String msg) {
        if (ref == null) {
            throw new NullPointerException(msg);
        }
    }

    /**
     * Throws NullPointerException without a message.
     */
    public static void checkNotNull(Object ref) {
        checkNotNull(ref, null);
    }

    /** Throws IllegalArgumentException with msg when the condition is false. */
    public static void checkArgument(boolean condition, String msg) {
        if (!condition) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Throws IllegalArgumentException without a message.
     */
    public static void checkArgument(boolean condition) {
        checkArgument(condition, null);
    }
}
