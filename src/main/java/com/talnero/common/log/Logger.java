package com.talnero.common.log;

import android.util.Log;

/**
 * Static logging over android.util.Log: messages below the minimum level are dropped, and every
 * tag gets the configured prefix.
 */
public class Logger {
    /** True while debug messages are logged; callers then also print stack traces. */
    public static boolean debug = true;

    /**
     * VERBOSE lets every level through until setLevel raises the minimum.
     */
    private static int level = Log.VERBOSE;
    private static String tagPrefix = "";

    /** Sets the minimum level, one of the android.util.Log levels 2 (VERBOSE) to 7 (ASSERT). */
    public static void setLevel(int minLevel) {
        level = minLevel;
        // DEBUG is 3, so debug stays true only for VERBOSE (2) or DEBUG (3).
        debug = minLevel <= Log.DEBUG;
    }

    /**
     * Same as setLevel.
     */
    public static void setLogLevel(int minLevel) {
        setLevel(minLevel);
    }

    public static void setTagPrefix(String prefix) {
        tagPrefix = prefix;
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    /**
     * Same as debug.
     */
    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    /**
     * Same as warn.
     */
    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        log(Log.ERROR, tag, Log.getStackTraceString(tr));
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    /** Logs String.format(format, args); the formatting is skipped when errors are not logged. */
    public static void error(String tag, String format, Object... args) {
        // Because the check comes before String.format, a format that does not match its args
        // throws only while errors are logged.
        if (Log.ERROR >= level) {
            log(Log.ERROR, tag, String.format(format, args));
        }
    }

    private static void log(int priority, String tag, String msg) {
        // For example, with level WARN (5), info (4) is dropped, while warn (5) and error (6) are
        // printed.
        if (priority >= level) {
            Log.println(priority, tagPrefix + tag, msg);
        }
    }
}
