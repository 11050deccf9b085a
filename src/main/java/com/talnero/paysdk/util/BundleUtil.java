package com.talnero.paysdk.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleUtil {
    /** Puts the bundle's entries into target (a new object when null); null for a null bundle. */
    public static JSONObject bundleToJson(Bundle bundle, JSONObject target) {
        if (bundle == null) {
            return null;
        }
        // A given target is filled in place and returned, so its keys with the same names are
        // overwritten.
        JSONObject json = target != null ? target : new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // A key whose put fails is skipped; the remaining keys are still copied.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
