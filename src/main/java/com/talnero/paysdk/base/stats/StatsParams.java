/*
 * Fluent builder for string stats parameters: each setter stores one key and returns this, a
 * repeated key keeps the last value, and getParams returns the live map.
 */
package com.talnero.paysdk.base.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsParams {
    private Map<String, String> params = new HashMap<>();

    public StatsParams payNo(String payNo) {
        return put("payNo", payNo);
    }

    public StatsParams tradeNo(String tradeNo) {
        return put("tradeNo", tradeNo);
    }

    public StatsParams status(String status) {
        return put("status", status);
    }

    public StatsParams orderId(String orderId) {
        return put("orderId", orderId);
    }

    /**
     * The number is stored as decimal text, so 250 becomes "250".
     */
    public StatsParams duration(long value) {
        return put("duration", "" + value);
    }

    public StatsParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
