package com.talnero.common.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings persisted in one named SharedPreferences file.
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    /** Uses the default store name "settings". */
    public PrefsStore(Context context) {
        this(context, "settings");
    }

    public PrefsStore(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app; instances given the same name read and write
        // one file.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void remove(String key) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().remove(key).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        // Throws ClassCastException when the key holds a value of another type.
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
