package com.talnero.common.app;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own.
 */
public class AppContext {
    /**
     * Null until setContext runs, so getContext and get return null before that.
     */
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Same as getContext.
     */
    public static Context get() {
        return context;
    }
}
