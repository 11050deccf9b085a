/*
 * Reports a named event with string attributes; PayService calls it as a payment starts.
 */
package com.talnero.paysdk.service2;

import android.content.Context;

import java.util.HashMap;

public interface EventTracker {
    void trackEvent(Context context, String event, HashMap<String, String> attribMap);
}
