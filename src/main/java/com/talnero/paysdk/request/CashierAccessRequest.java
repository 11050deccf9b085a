/*
 * Builds the gateway request that reports a user's visit to the cashier page. The constructor
 * fixes the business type. Each setter passes its value to putParam under a key equal to the field
 * name and keeps a copy in a field, which toString prints; a value never set is not passed to
 * putParam and prints as 0 or null.
 */
package com.talnero.paysdk.request;

import com.talnero.paysdk.base.request.BaseResponse;

/**
 * 提交收银台行为
 */
public class CashierAccessRequest extends GatewayRequest<BaseResponse> {

    private long accessTime;
    private long enterCashierTime; // 访问收银台的时间戳
    private long leaveCashierTime; // 离开收银台的时间戳
    private String merchantId;
    private String orderId;
    private String bellaId;
    private String deviceId; // 设备id
    private String gaId; // 广告id
    private String language;
    private String extraInfo;

    public CashierAccessRequest() {
        super(BaseResponse.class);
        // Set in the constructor, so every instance carries bizType cashierUserAccess, which
        // GatewayRequest.getUrl also appends.
        setBizType("cashierUserAccess");
    }

    public void setAccessTime(long accessTime) {
        putParam("accessTime", accessTime);
        this.accessTime = accessTime;
    }

    public void setEnterCashierTime(long enterCashierTime) {
        putParam("enterCashierTime", enterCashierTime);
        this.enterCashierTime = enterCashierTime;
    }

    /**
     * Replaces the GatewayRequest setter, so the copy goes into this class's own merchantId field,
     * which toString reads; the parent's merchantId field is not set by this call.
     */
    @Override
    public void setMerchantId(String merchantId) {
        putParam("merchantId", merchantId);
        this.merchantId = merchantId;
    }

    public void setLeaveCashierTime(long leaveCashierTime) {
        putParam("leaveCashierTime", leaveCashierTime);
        this.leaveCashierTime = leaveCashierTime;
    }

    public void setOrderId(String orderId) {
        putParam("orderId", orderId);
        this.orderId = orderId;
    }

    public void setBellaId(String bellaId) {
        putParam("bellaId", bellaId);
        this.bellaId = bellaId;
    }

    public void setDeviceId(String deviceId) {
        putParam("deviceId", deviceId);
        this.deviceId = deviceId;
    }

    public void setExtraInfo(String extraInfo) {
        putParam("extraInfo", extraInfo);
        this.extraInfo = extraInfo;
    }

    public void setGaId(String gaId) {
        putParam("gaId", gaId);
        this.gaId = gaId;
    }

    public void setLanguage(String language) {
        putParam("language", language);
        this.language = language;
    }

    @Override
    public String toString() {
        // Reads the kept copies rather than the request parameters, so a time that was never set
        // prints as 0.
        return "[accessTime: " + accessTime +
                ", enterCashierTime: " + enterCashierTime +
                ", leaveCashierTime: " + leaveCashierTime +
                ", merchantId: " + merchantId +
                ", orderId: " + orderId +
                ", bellaId: " + bellaId +
                ", deviceId: " + deviceId +
                ", gaId: " + gaId +
                ", language: " + language +
                ", extra: " + extraInfo + "]";
    }
}
