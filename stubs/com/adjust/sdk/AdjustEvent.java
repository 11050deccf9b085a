/* Stand-in for the Adjust event: token, revenue, order id and callback parameters. */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String token;
    private double revenue;
    private String currency;
    private String orderId;
    private final Map<String, String> params = new LinkedHashMap<>();

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addCallbackParameter(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return "token=" + token + (currency == null ? "" : " revenue=" + revenue + " " + currency)
                + (orderId == null ? "" : " orderId=" + orderId) + " params=" + params;
    }
}
