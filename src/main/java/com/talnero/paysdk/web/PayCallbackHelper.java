/*
 * Connects a web payment page's WebHost to a HybridActionRouter and routes native events back into
 * the page. attachHost must run first: it creates the router and stores the host, and most methods
 * dereference one or both. handleUrl passes bridge urls to the router, and onActivityResult turns
 * activity results into a finished payment (codes 1 and 2) or a JSON reply for the page (codes 4
 * and 5). invokeCallback looks up the page callback subscribed for an action name and evaluates it
 * on the host; the back, hide and show events go through it with empty data.
 */
package com.talnero.paysdk.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talnero.common.log.Logger;
import com.talnero.common.debug.Preconditions;
import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.base.stats.StatsParams;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.e.core.PayResultHelper;
import com.talnero.paysdk.e.core.TradeRecord;
import com.talnero.paysdk.util.BundleUtil;
import com.talnero.paysdk.util.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

public class PayCallbackHelper {
    private final static String TAG = "g";
    /**
     * Null until attachHost runs; it is replaced on each attachHost call.
     */
    private HybridActionRouter jsBridge;
    private WebHost host;

    private void handlePayCallback(Intent intent){
        int managerId = getHost().getManagerId();
        // A missing extra reads as 0, so it matches only a host whose manager id is also 0.
        int intentKey = intent.getIntExtra("sppManagerKey", 0);

        Preconditions.assertTrue( intentKey == managerId, "[SPPayCallbackHelper] doPayCallbackOnResult: ManagerKey doesn't match. oldKey=" + managerId + " newKey=" + intentKey);

        // The record is looked up by the host's id, not the id carried in the intent.
        TradeRecord record = PayManager.getInstance().getRecord(managerId);
        if (record != null) {
            PayResultHelper.finishPay(record.getPayResult(), managerId);
        } else {
            // no trade record for this manager key: report it
            Map<String,String> params = new StatsParams()
                    .put("oldManagerKey", managerId + "")
                    .put("newManagerKey", intentKey + "")
                    .orderId(record != null ? record.getOrderId() : "")
                    .put("managerKeys", PayManager.getInstance().getRecordKeys())
                    .getParams();
            StatsHelper.getInstance().sendSdkEvent(getHost().getActivity(), "VE_Stub", "/Cashier/exception/0", params);
        }

        // Runs whether or not a record was found, so the web page always closes after a pay
        // callback.
        getHost().finishWebPage();
    }

    /**
     * Returns true only when the page has subscribed a callback for the action; that callback is
     * then called with an empty string.
     */
    private boolean dispatchAction(String action){
        return invokeCallback(action, "");
    }

    public String handleUrl(String url) throws Exception{
        Logger.debug(TAG, "tid=" + Process.myTid());

        // Only urls with the bridge scheme go to the router; a null url, an empty url or any other
        // scheme yields an empty string.
        if (!TextUtils.isEmpty(url) && url.startsWith("shareitpay://")){
            String cmdResult = "";
            int cmdLen = "shareitpay://".length();
            String actionString = url.substring(cmdLen);
            if (TextUtils.isEmpty(actionString)){
                return cmdResult;
            }
            // The full url, scheme included, is handed to the router, not just the stripped
            // action.
            cmdResult = jsBridge.invokeNative(url);
            return cmdResult;
        }

        return "";
    }

    /**
     * Codes 1 and 2 go on to the pay callback only when resultCode is 20 and an intent is present.
     * Codes 3 to 5 and any other code return early; code 3 reads from the intent when one is
     * present.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (intent == null || resultCode != 20) {
                Logger.debug("sphat", "doPayCallbackOnResult intent is null");
                return;
            }
        } else if (requestCode == 2){
            if (intent == null || resultCode != 20) {
                return;
            }
        } else if (requestCode == 3){
            if (intent == null) {
                return;
            }
            String callbackName = intent.getStringExtra("jsCallbackName");
            if (!TextUtils.isEmpty(callbackName)){

            }
            return;
        } else if (requestCode == 4){
            // The reply holds resultData, the intent extras as JSON text, or errMsg when there is
            // no intent; a failed conversion gives an empty resultData.
            JsonUtil.JsonBuilder builder = new JsonUtil.JsonBuilder();
            if (intent != null){
                Bundle bundle = intent.getExtras();
                JSONObject json = BundleUtil.bundleToJson(bundle, null);
                builder.put("resultData", json != null ? json.toString() : "");
            } else {
                builder.put("errMsg", "Intent is null");
            }

            // The callback name comes from preferences, and the page is only called back when a
            // name is stored.
            String callbackKey = PrefsHelper.getString("key_start_other_upi_app_callback");
            String result = builder.build();
            Logger.debug(TAG, "onActivityResult otherUpiApp " + result);
            if (callbackKey != null){
                getHost().evaluateJs(callbackKey, result);
            }

            String key = PrefsHelper.getString("key_start_other_upi_app_result");
            // The same JSON object is also kept in the router under a key read from preferences,
            // so the page can read it later.
            jsBridge.putTempValue(key, builder.getJsonObject());

            return;
        } else if (requestCode == 5){
            // Same steps as code 4, using the Paytm preference keys for the callback name and the
            // stored result.
            JsonUtil.JsonBuilder builder = new JsonUtil.JsonBuilder();
            if (intent != null){
                Bundle bundle = intent.getExtras();
                JSONObject json = BundleUtil.bundleToJson(bundle, null);
                builder.put("resultData", json != null ? json.toString() : "");
            } else {
                builder.put("errMsg", "Intent is null");
            }

            String callbackKey = PrefsHelper.getString("key_start_paytm_app_callback");
            String result = builder.build();
            Logger.debug(TAG, "onActivityResult openPaytmApp " + result);
            if (callbackKey != null){
                getHost().evaluateJs(callbackKey, result);
            }

            String key = PrefsHelper.getString("key_start_paytm_app_result");
            jsBridge.putTempValue(key, builder.getJsonObject());
            return;
        } else {
            return;
        }

        // Reached only for request codes 1 and 2 with a non-null intent and resultCode 20.
        handlePayCallback(intent);
    }

    public void attachHost(WebHost host) {
        // A new router is made on each call, so subscriptions held by an earlier router do not
        // carry over.
        jsBridge = new HybridActionRouter(host);
        this.host = host;
    }

    public void applyWebSettings(final JSONObject settings, final WebView webView){
        // The settings are applied in a Runnable on the UI thread, because WebView methods must
        // run there.
        getHost().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (settings != null && webView != null) {
                    try {
                        // Each setting is changed only when its key is present. For flags, 1 means
                        // true and any other number false, so {"textZoom":150} sets 150 percent
                        // zoom and leaves the rest as they are.
                        if (settings.has("useWideViewPort")){
                            int value = settings.optInt("useWideViewPort", 1);
                            webView.getSettings().setUseWideViewPort(value == 1 ? true : false);
                        }

                        if (settings.has("loadWithOverviewMode")){
                            int value = settings.optInt("loadWithOverviewMode", 1);
                            webView.getSettings().setLoadWithOverviewMode(value == 1 ? true : false);
                        }

                        if (settings.has("textZoom")){
                            int value = settings.optInt("textZoom", 100);
                            webView.getSettings().setTextZoom(value);
                        }

                        if (settings.has("supportZoom")){
                            int value = settings.optInt("supportZoom", 0);
                            webView.getSettings().setSupportZoom(value == 1 ? true : false);
                        }

                        if (settings.has("builtInZoomControls")){
                            int value = settings.optInt("builtInZoomControls", 1);
                            webView.getSettings().setBuiltInZoomControls(value == 1 ? true : false);
                        }

                        if (settings.has("displayZoomControls")){
                            int value = settings.optInt("displayZoomControls", 1);
                            webView.getSettings().setDisplayZoomControls(value == 1 ? true : false);
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        });
    }


    public boolean goBack(){
        // False means the page subscribed no "back" handler, so the caller has to handle back
        // itself.
        return dispatchAction("back");
    }

    public boolean invokeCallback(String action, String data){
        // Returns false when attachHost has not run, or when no callback name is subscribed for
        // the action.
        if (jsBridge != null && getHost() != null) {
            String callbackName = jsBridge.getSubscribedCallback(action);
            if (!TextUtils.isEmpty(callbackName)) {
                getHost().evaluateJs(callbackName, data);
                return true;
            }
        }
        return false;
    }

    public void sendHideEvent(){
        dispatchAction("hide");
    }

    public void sendShowEvent(){
        dispatchAction("show");
    }

    public void clearBridge(){
        if (jsBridge != null) {
            jsBridge.clearSubscriptions();
        }
    }

    public WebHost getHost() {
        return host;
    }
}
