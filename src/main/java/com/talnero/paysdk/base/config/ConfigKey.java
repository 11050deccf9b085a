/*
 * Keys for URL lookup; ConfigManager indexes its map by each constant's name().
 */
package com.talnero.paysdk.base.config;

public enum ConfigKey {
    GateWay("gateWay"),
    CashierUrl("cashierUrl");

    ConfigKey(String key){
    }
}
