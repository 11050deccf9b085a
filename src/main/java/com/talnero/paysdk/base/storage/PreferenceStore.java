package com.talnero.paysdk.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talnero.common.app.AppContext;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's persisted key-value store (SharedPreferences of the application context), also
 * handed to web pages as "appStorage", plus the registry of URL schemes opened outside the
 * WebView.
 */
public class PreferenceStore implements KeyValueStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    /**
     * Searched in list order and the first scheme match wins; a null target lets any installed app
     * handle the scheme.
     */
    private final SpecialSchemeRegistry schemeRegistry = new SpecialSchemeRegistry(Arrays.asList(
            new SpecialSchemeHandler("upi", null),
            new SpecialSchemeHandler("paytmmp", "net.one97.paytm"),
            new SpecialSchemeHandler("tel", null)));

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /** The same store, as the KeyValueStore behind web storage. */
    public static KeyValueStore getStore() {
        // Returns the singleton, so data written through either accessor is the same.
        return INSTANCE;
    }

    public SpecialSchemeRegistry getSchemeRegistry() {
        return schemeRegistry;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("sp_pay_store", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value with its JSON type (String, Number, Boolean, JSONObject, JSONArray),
     * or null if absent.
     */
    @Override
    public Object get(String key) {
        String stored = prefs().getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            // put wraps values as one-element arrays; stored text that is not such an array, or an
            // empty array, gives null.
            return new JSONArray(stored).opt(0);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Stores value as a one-element JSON array, so get returns it with its JSON type. */
    @Override
    public void put(String key, Object value) {
        // apply writes asynchronously, so a put right before the process dies can be lost, while
        // clear and remove commit.
        prefs().edit().putString(key, new JSONArray().put(value).toString()).apply();
    }

    @Override
    public boolean clear() {
        return prefs().edit().clear().commit();
    }

    @Override
    public boolean remove(String key) {
        return prefs().edit().remove(key).commit();
    }

    @Override
    public boolean clearStartsWith(String prefix) {
        SharedPreferences.Editor editor = prefs().edit();
        // All matching keys are removed on one editor and committed together; an empty prefix
        // matches every key.
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        return editor.commit();
    }

    /**
     * URL schemes the WebView cannot load: upi (any UPI app), paytmmp (the Paytm app, the
     * package the cashier also launches directly) and tel (the dialer).
     */
    public static class SpecialSchemeRegistry {
        private final List<SpecialSchemeHandler> handlers;

        SpecialSchemeRegistry(List<SpecialSchemeHandler> handlers) {
            this.handlers = handlers;
        }

        /** The handler for url's scheme (case-insensitive), or null. */
        public SpecialSchemeHandler findHandler(String url) {
            // A url without a scheme gives null, which matches no handler because
            // equalsIgnoreCase(null) is false.
            String scheme = Uri.parse(url).getScheme();
            for (SpecialSchemeHandler handler : handlers) {
                if (handler.scheme.equalsIgnoreCase(scheme)) {
                    return handler;
                }
            }
            return null;
        }
    }

    public static class SpecialSchemeHandler {
        public final String scheme;
        private final String target;

        SpecialSchemeHandler(String scheme, String target) {
            this.scheme = scheme;
            this.target = target;
        }

        /** Package of the app that opens the url, or null for any app that can. */
        public String getTarget() {
            return target;
        }
    }
}
