/*
 * Declares a call that takes a host, action, callback id and params, and returns a string.
 */
package com.talnero.paysdk.web;

public interface NativeCallHandler {
    public String invoke(WebHost host, String action, String callbackId, String params);
}
