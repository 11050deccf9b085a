package com.talnero.paysdk.base.exception;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnero.common.app.AppContext;
import com.talnero.common.log.Logger;

import org.json.JSONException;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps crash reports across process restarts until they are uploaded: one JSON string per
 * report in the application's "sp_exception_store" SharedPreferences, keyed by report id.
 */
public class ExceptionStore {
    private static final ExceptionStore INSTANCE = new ExceptionStore();

    public static ExceptionStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("sp_exception_store", Context.MODE_PRIVATE);
    }

    /** Writes synchronously, since the process may die right after; true if it was written. */
    public boolean save(CrashReport report) {
        // The key is the id's decimal text; remove(id) formats the id the same way, so the two
        // must stay in step.
        return prefs().edit().putString(String.valueOf(report.getId()), report.toString()).commit();
    }

    /** The oldest stored report (smallest id), or null if none is stored or it cannot be read. */
    public CrashReport getFirst() {
        // Ids are millisecond times of equal length, so key order is age order.
        TreeMap<String, ?> reports = new TreeMap<>(prefs().getAll());
        if (reports.isEmpty()) {
            return null;
        }
        // Only the first entry is read; a report that cannot be parsed is not removed here, so
        // later calls read it again.
        Map.Entry<String, ?> first = reports.firstEntry();
        try {
            // save writes every value as a String; any other type under this file would throw
            // ClassCastException here.
            return CrashReport.fromJson((String) first.getValue());
        } catch (JSONException e) {
            Logger.error("ExceptionStore", e);
            return null;
        }
    }

    public boolean remove(long id) {
        return prefs().edit().remove(String.valueOf(id)).commit();
    }
}
