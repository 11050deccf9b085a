/*
 * Gateway request of business type userAccessDevice that carries device, exception, user and
 * language information for a merchant; each setter keeps a copy in a field and passes the value to
 * putParam.
 */
package com.talnero.paysdk.request;

import com.talnero.paysdk.base.request.BaseResponse;

public class UserAccessRequest extends GatewayRequest<BaseResponse> {

    private String deviceInfo;
    private String exceptionInfo;
    private String merchantId;
    private String language;
    private String userInfo;

    public UserAccessRequest() {
        super(BaseResponse.class);
        setBizType("userAccessDevice");
        // Every instance is created with this fixed string as its token header.
        setToken("ACCESS_TOKEN_PLACEHOLDER");
    }

    /**
     * Overrides the parent setter, so the value is kept only in this class's merchantId field.
     */
    @Override
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        putParam("merchantId", merchantId);
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
        putParam("deviceInfo", deviceInfo);
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
        putParam("exceptionInfo", exceptionInfo);
    }

    public void setLanguage(String language) {
        this.language = language;
        putParam("language", language);
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
        putParam("userInfo", userInfo);
    }
}
