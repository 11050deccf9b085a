/*
 * Holds the string parameters of one payment order, built through ParamsBuilder setters or by
 * parsing a JSON object. ParamsBuilder.build first saves all parameters as JSON in preferences,
 * then validates the required keys and the amount, and finally copies the map into a new
 * PayParams. Validation failures go through reportError, which throws in non-production builds but
 * in production only shows a toast and lets the build continue. PayService later reads the order,
 * the merchant and the merchant-order key from the result.
 */
package com.talnero.paysdk.service2;

import android.text.TextUtils;
import android.widget.Toast;

import com.talnero.common.app.AppContext;
import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.util.AmountValidator;
import com.talnero.paysdk.util.JsonUtil;
import com.talnero.paysdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayParams {
    /**
     * Own copy of the builder's entries, so later builder calls do not change a built instance;
     * getParams returns this map itself.
     */
    private Map<String, String> params;

    public PayParams(ParamsBuilder builder) {
        this.params = new HashMap<>();
        this.params.putAll(builder.params);
    }

    /**
     * Runs the parsed map through the builder so the same validation applies. Returns null when
     * the JSON yields no entries or when anything throws, including a validation failure in a
     * non-production build: JSON without orderId in a test build ends in a printed stack trace and
     * null.
     */
    public static PayParams parse(String paramsJson) {
        try {
            Map<String, String> params = JsonUtil.parseMap(paramsJson);
            if (params != null && params.size() > 0) {
                return new ParamsBuilder().putParams(params).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    private String get(String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        }

        return null;
    }

    /**
     * In a non-production build this aborts the caller with an exception; in production it shows a
     * short toast when an app context exists and returns, so validation goes on.
     */
    private static void reportError(String msg) {
        if (!ConfigManager.isProd()) {
            throw new IllegalArgumentException(msg);
        } else {
            if (AppContext.getContext() != null) {
                ToastUtil.showToastWithDuration(AppContext.getContext(), msg, Toast.LENGTH_SHORT);
            }
        }
    }

    public String getMerchantId() {
        return get("merchantId");
    }

    public String getOrderId() {
        return get("orderId");
    }

    public String getTotalAmount() {
        return get("totalAmount");
    }

    public String getExtra() {
        return get("extra");
    }

    public String getToken() {
        return get("token");
    }

    public String getLanguage() {
        return get("language");
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Joins merchant and order with an underscore: merchantId m1 and orderId o9 give m1_o9, and an
     * absent value appears as null.
     */
    public String getMerchantOrderKey() {
        return getMerchantId() + "_" + getOrderId();
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject(this.params);
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Entry order follows the HashMap and is not fixed; every entry, the last included, is
        // followed by a comma and a space.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append("[" + entry.getKey() + ", " + entry.getValue() + "], ");
        }
        return builder.toString();
    }

    public static class ParamsBuilder {
        private Map<String, String> params;

        public ParamsBuilder() {
            this.params = new HashMap<>();
        }

        /**
         * Checks run in order. Each required-key check returns at its first failure, so in
         * production only that one toast shows. The build-type, duration and amount checks do not
         * return, so in production several of them can report for the same map.
         */
        private void validate() {
            if (params.size() == 0) {
                reportError("Invalid request params");
                return;
            }

            if (isMissing("merchantId")) {
                reportError("merchantId is not present or empty");
                return;
            }

            if (isMissing("orderId")) {
                reportError("orderId is not present or empty");
                return;
            }

            if (isMissing("totalAmount")) {
                reportError("totalAmount is not present or empty");
                return;
            }

            if (isMissing("currency")) {
                reportError("currency is not present");
                return;
            }

            // Unlike the other keys, subject passes when it is present with an empty or null
            // value.
            if (!params.containsKey("subject")) {
                reportError("subject is not present");
                return;
            }

            if (isMissing("custId")) {
                reportError("custId is not present");
                return;
            }

            if (isMissing("token")) {
                reportError("token is not present");
                return;
            }

            if (isMissing("countryCode")) {
                reportError("countryCode is not present");
                return;
            }

            if (ConfigManager.getBuildType() == null) {
                reportError("You must set the buildType by SPConfigManager.setBuildType or pass the valid value by SPPayService.init.");
            }

            // A value such as abc fails to parse and leaves timeOut at 0, so in production it
            // reports both messages; 0 or -5 reports only the second; 120 passes.
            if (params.containsKey("payValidDuration")) {
                long timeOut = 0;
                try {
                    timeOut = Long.parseLong(params.get("payValidDuration"));
                } catch (Exception e) {
                    reportError("The format timeoutInSeconds must be an integer.");
                }

                if (timeOut <= 0) {
                    reportError("The value of timeoutInSeconds must be an integer greater than 0.");
                }
            }

            boolean valid = AmountValidator.isValidAmount(params.get("totalAmount"));
            if (!valid) {
                reportError("The amount is invalid. It must be greater than 0 and only supports numbers up to 2 decimals.");
            }
        }

        /**
         * A key counts as missing when it is absent, mapped to null, or mapped to an empty string.
         */
        private boolean isMissing(String key) {
            if (!params.containsKey(key)) {
                return true;
            }

            return TextUtils.isEmpty(params.get(key));
        }

        /**
         * Besides the map, writes the merchant id to preferences; PayService.startCashier later
         * overwrites the same preference key with the merchant-order key.
         */
        public ParamsBuilder setMerchantId(String merchantId) {
            this.params.put("merchantId", merchantId);
            PrefsHelper.putString("key_merchant_id", merchantId);
            return this;
        }

        /**
         * Copies all entries and replaces any keys already set; unlike setMerchantId, it writes
         * nothing to preferences.
         */
        public ParamsBuilder putParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * Saving happens before validation, so even a map that fails validation is stored; any
         * error while saving is ignored and building continues.
         */
        public PayParams build() {
            try {
                PrefsHelper.putString("key_merchant_param", new JSONObject(params).toString());
            } catch (Exception e) {}
            validate();
            return new PayParams(this);
        }

        public ParamsBuilder setOrderId(String orderId) {
            this.params.put("orderId", orderId);
            return this;
        }

        public ParamsBuilder setTotalAmount(String totalAmount) {
            this.params.put("totalAmount", totalAmount);
            return this;
        }

        public ParamsBuilder setCurrency(String currency) {
            this.params.put("currency", currency);
            return this;
        }

        public ParamsBuilder setCallbackUrl(String callbackUrl) {
            this.params.put("callbackUrl", callbackUrl);
            return this;
        }

        public ParamsBuilder setSubject(String subject) {
            this.params.put("subject", subject);
            return this;
        }

        public ParamsBuilder setCustId(String custId) {
            this.params.put("custId", custId);
            return this;
        }

        public ParamsBuilder setDescription(String description) {
            this.params.put("description", description);
            return this;
        }

        public ParamsBuilder setMail(String mail) {
            this.params.put("mail", mail);
            return this;
        }

        public ParamsBuilder setMobileNo(String mobileNo) {
            this.params.put("mobileNo", mobileNo);
            return this;
        }

        public ParamsBuilder setExtra(String extra) {
            this.params.put("extra", extra);
            return this;
        }

        public ParamsBuilder setToken(String token) {
            this.params.put("token", token);
            return this;
        }

        public ParamsBuilder setCountryCode(String countryCode) {
            this.params.put("countryCode", countryCode);
            return this;
        }

        public ParamsBuilder setLanguage(String language) {
            this.params.put("language", language);
            return this;
        }

        public ParamsBuilder setUsePayResultType(String usePayResultType) {
            this.params.put("usePayResultType", usePayResultType);
            return this;
        }
    }
}
