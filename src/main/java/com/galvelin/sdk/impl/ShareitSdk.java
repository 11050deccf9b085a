/*
 * Starts a payment through PayService from script data and reports the outcome with
 * SdkUtils.callJsDelayed. init must run first to select the production environment and initialise
 * PayService with the application. pay copies the order fields into instance fields, builds
 * PayParams from required and optional values, and passes a callback that maps the SDK result code
 * to the code the script receives. onActivityResult and onResume only log.
 */
package com.galvelin.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galvelin.sdk.SDKClass;
import com.galvelin.sdk.internal.SdkUtils;
import com.talnero.paysdk.service2.Environment2;
import com.talnero.paysdk.service2.PayParams;
import com.talnero.paysdk.service2.PayCallback;
import com.talnero.paysdk.service2.PayService;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareitSdk extends SDKClass {

    final String tag = ShareitSdk.class.getSimpleName();

    /**
     * Overwritten by each pay call; the result callback uses copies taken per call instead.
     */
    private String cbKey;
    private String callback;

    private String amount;
    private String currency;
    private String pid;
    private String mid;
    private String uid;
    private String subject;
    private String token;
    private String countryCode;

    private String lang;
    private String mobile;
    private String email;
    private String goodId;
    private String desc;

    @Override
    public void init(Context cx) {
        super.init(cx);

        PayService.setEnvironment(Environment2.Prod);
        PayService.init(this.getApplication());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag,"onActivityResult");
    }

    @Override
    public void onResume() {
        Log.d(tag,"onResume");
    }

    public boolean pay(JSONObject data) {
        Log.d(tag,"starting pay");
        String notifyUrl;
        // Every key up to callbackUrl is required, and the first missing one makes pay return
        // false without starting a payment. The remaining keys default to "" when absent.
        try {
            cbKey       = data.getString("cbkey");
            callback    = data.getString("callback");

            amount        = data.getString("amount");
            pid           = data.getString("pid");
            mid           = data.getString("mid");
            uid           = data.getString("uid");
            token         = data.getString("token");
            currency      = data.getString("currency");
            subject       = data.getString("subject");
            countryCode   = data.getString("countryCode");
            notifyUrl     = data.getString("callbackUrl");

            lang       = data.optString("lang", "");
            mobile     = data.optString("mobile", "");
            email      = data.optString("email", "");
            goodId     = data.optString("goodid", "");
            desc       = data.optString("desc", "");

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }


        PayParams payParams = null;
        try {
            // Required fields map one to one, and the pay result type is always "0". Optional
            // values are set only when non-empty, with goodid sent through setExtra; e.g. a
            // missing lang leaves the language unset. Any exception while building returns false.
            PayParams.ParamsBuilder paramsBuilder = new PayParams.ParamsBuilder()
                    .setMerchantId(mid)
                    .setOrderId(pid)
                    .setTotalAmount(amount)
                    .setCurrency(currency)
                    .setCallbackUrl(notifyUrl)
                    .setSubject(subject)
                    .setCustId(uid)
                    .setToken(token)
                    .setCountryCode(countryCode)
                    .setUsePayResultType("0");
                    //构建授权请求参数对象

            if (!TextUtils.isEmpty(desc)) {
                paramsBuilder.setDescription(desc);
            }
            if (!TextUtils.isEmpty(email)) {
               paramsBuilder.setMail(email);
            }
            if (!TextUtils.isEmpty(mobile)) {
                paramsBuilder.setMobileNo(mobile);
            }
            if (!TextUtils.isEmpty(goodId)) {
                paramsBuilder.setExtra(goodId);
            }
            if (!TextUtils.isEmpty(lang)) {
                paramsBuilder.setLanguage(lang);
            }

            payParams = paramsBuilder.build();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // This pay's callback and key, kept apart from those of a later pay.
        final String payCallbackName = callback;
        final String payCbKey = cbKey;
        PayCallback payCallback = new PayCallback() {
            // Maps the SDK result code: 10000 success, 10001 and 10009 pending, anything else failed.
            @Override
            public void onResult(int code, String orderId, String message, String extra) {
                Log.d(tag, "pay callback: [code=" + code + " orderId=" + orderId + " message="
                        + message + " " +  extra);
                String statusText = null;
                // The mapping yields 0 for 10000, 1 for 10001 and -2 for 10009; any other code is
                // sent unchanged, e.g. 10005 stays 10005.
                switch (code) {
                    case 10000:
                        code = 0;
                        statusText = "Payment success";
                        break;
                    case 10001:
                        code = 1;
                        statusText = "Payment pending";
                        break;
                    case 10009:
                        code = -2;
                        statusText = "Payment pending";
                        break;
                    default:
                        statusText = "Payment failed";
                        break;
                }
                Log.d(tag, statusText);
                // The script gets code, the SDK message as err, orderId and extra; statusText is
                // only logged.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", code);
                    obj.put("err", message);
                    obj.put("orderId", orderId);
                    obj.put("extra", extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent 1000 ms after the result arrives, to the callback and key of the pay call
                // that started it.
                SdkUtils.callJsDelayed(payCallbackName, payCbKey, obj.toString(), 1000);

            }
        };

        // A new PayService per payment; pay returns true once the request is handed over, before
        // any result is known.
        PayService payService = new PayService();
        payService.pay(getContext(), payParams, payCallback);

        return true;
    }

}
