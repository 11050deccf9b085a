package com.talnero.paysdk.service2;

/**
 * code gives the result of the payment; orderId and merchantId say which order it is for.
 */
public interface PayCallback {
    void onResult(int code, String msg, String orderId, String merchantId);
}
