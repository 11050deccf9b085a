package com.talnero.paysdk.service2;

/**
 * code gives the result of the payment; orderId and extra say which order it is for.
 */
public interface PayCallback {
    void onResult(int code, String orderId, String message, String extra);
}
