/*
 * Static facade over one lazily created PrefsStore bound to the application context; every read
 * and write here goes through that single store.
 */
package com.talnero.paysdk.base.prefs;

import com.talnero.common.core.PrefsStore;
import com.talnero.common.app.AppContext;

public class PrefsHelper {
    private static PrefsStore cache;

    /**
     * Built on first use, not at class load, so AppContext must already hold a context before the
     * first call.
     */
    private static PrefsStore getCache() {
        if (cache == null) {
            cache = new PrefsStore(AppContext.getContext());
        }
        return cache;
    }

    public static void remove(String key) {
        getCache().remove(key);
    }

    public static void putString(String key, String v) {
        getCache().putString(key, v);
    }

    public static void putLong(String key, long v) {
        getCache().putLong(key, v);
    }

    public static long getLong(String key, long defValue) {
        return getCache().getLong(key, defValue);
    }

    /**
     * A missing key yields an empty string.
     */
    public static String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public static String getStringOrDefault(String key, String defValue) {
        return getCache().getString(key, defValue);
    }

    public static long getLongOrZero(String key) {
        return getLong(key, 0);
    }

}
