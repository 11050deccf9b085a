package com.talnero.paysdk.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class WeakRefUtil {
    /** True while the reference still holds its activity. */
    public static boolean isAlive(WeakReference<Activity> ref) {
        // A null reference counts as not alive, the same as a collected one.
        return ref != null && ref.get() != null;
    }
}
