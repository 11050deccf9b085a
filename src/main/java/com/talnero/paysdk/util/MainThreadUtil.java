package com.talnero.paysdk.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        // Always runs later, even when called on the main thread; it never runs inline.
        handler.post(runnable);
    }
}
