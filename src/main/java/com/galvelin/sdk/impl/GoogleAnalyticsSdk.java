/*
 * Logs script events to Firebase Analytics under the given event name, with the event values
 * converted to a Bundle by SdkUtils.toBundle. trackEvent returns false until init has created the
 * FirebaseAnalytics instance, and true afterwards even when the name is missing and nothing is
 * logged.
 */
package com.galvelin.sdk.impl;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvelin.sdk.SDKClass;
import com.galvelin.sdk.internal.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAnalyticsSdk extends SDKClass {
    final String tag = GoogleAnalyticsSdk.class.getSimpleName();

    private FirebaseAnalytics firebaseAnalytics = null;

    @Override
    public void init(Context cx) {
        super.init(cx);

        firebaseAnalytics = FirebaseAnalytics.getInstance(cx);
    }

    public boolean trackEvent(JSONObject data) throws JSONException {
        if (firebaseAnalytics == null) {
            return false;
        }

        String eventName = data.optString("eventName", null);
        JSONObject eventValues = data.optJSONObject("eventValues");

        if (eventName != null) {
            firebaseAnalytics.logEvent(eventName, SdkUtils.toBundle(eventValues));
        }

        return true;
    }
}
