package com.talnero.paysdk.base.exception;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * One stored SDK crash. The id is the creation time in milliseconds, which also orders reports
 * in the ExceptionStore; the language is the default locale's at creation.
 */
public class CrashReport {
    /**
     * Two reports made in the same millisecond share an id.
     */
    private long id = System.currentTimeMillis();
    private String deviceInfo;
    private String exceptionInfo;
    private String appId;
    private String merchantId;
    private String orderInfo;
    /**
     * Only the language code, such as "en".
     */
    private String language = Locale.getDefault().getLanguage();

    public long getId() {
        return id;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    /** The order info (the merchant's pay params) is what the upload sends as user info. */
    public String getUserInfo() {
        return orderInfo;
    }

    public String getLanguage() {
        return language;
    }

    /** The report as a JSON object string, the form the store keeps; null fields are left out. */
    @Override
    public String toString() {
        try {
            // JSONObject.put with a null value removes the key, which is how null fields are left
            // out.
            return new JSONObject().put("id", id).put("deviceInfo", deviceInfo)
                    .put("exceptionInfo", exceptionInfo).put("appId", appId)
                    .put("merchantId", merchantId).put("orderInfo", orderInfo)
                    .put("language", language).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }

    /** Reads a report back from its toString form. */
    static CrashReport fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        CrashReport report = new CrashReport();
        // getLong throws when id is missing, so a stored report without one cannot be read back.
        report.id = o.getLong("id");
        // A key left out by toString comes back as null here, restoring the null fields.
        report.deviceInfo = o.optString("deviceInfo", null);
        report.exceptionInfo = o.optString("exceptionInfo", null);
        report.appId = o.optString("appId", null);
        report.merchantId = o.optString("merchantId", null);
        report.orderInfo = o.optString("orderInfo", null);
        report.language = o.optString("language", null);
        return report;
    }
}
