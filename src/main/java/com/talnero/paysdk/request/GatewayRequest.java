/*
 * Base for gateway requests sent by POST to the api/gateway path as URL-encoded form data. The
 * constructor sets the Content-Type header and passes version and a seconds timestamp to putParam.
 * Subclasses then set bizType and their own fields through setters.
 */
package com.talnero.paysdk.request;

import com.talnero.paysdk.base.request.BaseRequest;
import com.talnero.paysdk.base.request.BaseResponse;
import com.talnero.paysdk.util.TimeUtil;

public class GatewayRequest<T extends BaseResponse> extends BaseRequest<T> {

    private String version = "1.0";
    /**
     * Taken once when the object is created, so a request sent later still carries its creation
     * time.
     */
    private String timestamp = "" + TimeUtil.getCurrentTimeSeconds();
    private String bizType;
    private String merchantId;

    public GatewayRequest(Class<T> clazz) {
        super(clazz);
        putHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        putParam("version", version);
        putParam("timestamp", timestamp);
    }

    public void setBizType(String bizType) {
        putParam("bizType", bizType);
        this.bizType = bizType;
    }

    public void setMerchantId(String merchantId) {
        putParam("merchantId", merchantId);
        this.merchantId = merchantId;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    public void setToken(String token) {
        putHeader("token", token);
    }

    @Override
    public String getPath() {
        return "api/gateway";
    }

    @Override
    public String getUrl() {
        // Shows bizType=null when setBizType was never called.
        return super.getUrl() + " bizType=" + bizType;
    }
}
