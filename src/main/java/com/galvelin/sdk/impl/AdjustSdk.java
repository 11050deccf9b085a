/*
 * Forwards analytics events to the Adjust SDK. init configures Adjust for the production
 * environment and registers application-wide lifecycle callbacks that report each resume and pause
 * to Adjust. If the token is empty, init stops early and leaves the instance disabled, so
 * trackEvent returns false. trackEvent needs init to have run first and reads the Adjust event
 * token from the event values under the key "AdjustSdk".
 */
package com.galvelin.sdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.galvelin.sdk.SDKClass;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustSdk extends SDKClass {
    final String tag = AdjustSdk.class.getSimpleName();

    /**
     * Cleared only by init when the token is empty, and checked at the start of trackEvent.
     */
    private boolean enabled = true;

    @Override
    public void init(Context cx) {
        super.init(cx);

        String token = "YOUR_ADJUST_APP_TOKEN";
        if (token.isEmpty()) {
            this.enabled = false;
            return;
        }

        AdjustConfig config = new AdjustConfig(this.getContext(), token, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setAppSecret(1L, 0L, 0L, 0L, 0L);

        Adjust.onCreate(config);

        // Registered on the Application, so every activity's resume and pause reaches Adjust
        // without any activity calling it itself.
        getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Returns true whenever enabled, even when nothing is sent because the event name, the values
     * or the token under "AdjustSdk" is missing.
     */
    public boolean trackEvent(JSONObject data) throws JSONException {
        if (!this.enabled) return false;

        String eventName = data.optString("eventName", null);
        JSONObject eventValues = data.optJSONObject("eventValues");
        if (eventName != null && eventValues != null) {
            String eventToken = eventValues.optString("AdjustSdk", null);
            if (eventToken != null) {
                AdjustEvent event = new AdjustEvent(eventToken);

                // Purchases carry revenue and an order id instead of callback parameters. A
                // missing af_revenue gives 1.0, a missing af_content_id gives "0", and the
                // currency is always INR.
                if (eventName.equalsIgnoreCase("af_purchase")) {
                    double amount = eventValues.optDouble("af_revenue", 1.0);
                    event.setRevenue(amount, "INR");
                    String orderId = eventValues.optString("af_content_id", "0");
                    event.setOrderId(orderId);
                } else {
                    // Every other event copies each non-null value as a string callback parameter
                    // and skips the token key itself, e.g. {"AdjustSdk":"t","level":5} adds only
                    // level=5.
                    for (Iterator<String> it = eventValues.keys(); it.hasNext();) {
                        String key = it.next();
                        if (!eventValues.isNull(key) && !key.equalsIgnoreCase("AdjustSdk")) {
                            event.addCallbackParameter(key, String.valueOf(eventValues.get(key)));
                        }
                    }
                }

                Adjust.trackEvent(event);
            }
        }

        return true;
    }

    /**
     * A static nested class, so it holds no reference to the AdjustSdk instance; only resume and
     * pause are forwarded.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
