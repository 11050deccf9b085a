/*
 * Forwards analytics calls from the SDK bridge to the UMeng analytics and game SDKs. init
 * configures UMeng and sets the enabled flag, which gates page tracking and event tracking;
 * onPause and onResume forward lifecycle to UMGameAgent without checking it. trackEvent sends the
 * purchase event to UMGameAgent.exchange and every other event to MobclickAgent.onEventObject.
 * Page views are tracked manually through onPageStart and onPageEnd with a viewName.
 */
package com.galvelin.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.galvelin.sdk.SDKClass;
import com.galvelin.sdk.internal.SdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMengSdk extends SDKClass {
    /**
     * Only an event whose name exactly equals this (case-sensitive) takes the purchase path.
     */
    private static String purchaseEventName = "af_purchase";
    private boolean enabled = true;

    final String tag = "UMengSdk";

    /**
     * sdk初始化时触发调用
     */
    @Override
    public void init(Context context) {
        super.init(context);
        // With an empty app key UMeng is never configured and enabled becomes false, so page and
        // event calls return early.
        if ("YOUR_UMENG_APP_KEY".isEmpty()) {
            enabled = false;
            return;
        }
        // appId from the base class is passed as the channel; the last argument is an empty push
        // secret.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", String.valueOf(appId), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setProcessEvent(true);
        UMGameAgent.init(context);
    }

    public void onPageEnd(JSONObject message) {
        Log.d(tag, "onPageEnd: " + enabled);
        if (!enabled) return;
        try {
            // A missing viewName throws JSONException, which is caught here so the call is skipped
            // rather than propagated.
            MobclickAgent.onPageEnd(message.getString("viewName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPageStart(JSONObject message) {
        Log.d(tag, "onPageStart: " + enabled);
        if (!enabled) return;
        try {
            MobclickAgent.onPageStart(message.getString("viewName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        UMGameAgent.onResume(getContext());
    }

    /**
     * 游戏打点
     */
    public boolean trackEvent(JSONObject message) throws JSONException {
        // Returns false only when disabled; a missing eventName or eventValues throws to the
        // caller, unlike the page methods.
        if (!enabled) return false;
        String eventName = message.getString("eventName");
        JSONObject properties = message.getJSONObject("eventValues");
        // Purchases go to the game exchange API instead of a custom event; the product id goes as
        // the item, with no currency, no virtual amount and a fixed source.
        if (eventName.equals(purchaseEventName)) {
            try {
                // Missing fields fall back to defaults, e.g.
                // {"af_content_id":"gem_pack","af_revenue":4.99} gives exchange(4.99, "", 0.0, 90,
                // "gem_pack").
                String product = properties.optString("af_content_id", "");
                double revenue = properties.optDouble("af_revenue", 0);
                String currencyType = "";
                double virtualAmount = 0.0;
                int source = 90;
                String item = product;
                UMGameAgent.exchange(revenue, currencyType, virtualAmount, source, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Map<String, Object> map = SdkUtils.jsonToMap(properties);
            MobclickAgent.onEventObject(getApplicationContext(), eventName, map);
        }
        return true;
    }
}
