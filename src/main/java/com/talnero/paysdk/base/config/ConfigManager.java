/*
 * Resolves a service URL for a key and an environment by picking the test or prod address from a
 * pair. The pairs sit in a static map that initUrls fills on first use, and every getUrl call runs
 * that check first. The one-argument getUrl uses the static buildType, which starts as Prod.
 * setBuildType changes that value and sets the logger level with it.
 */
package com.talnero.paysdk.base.config;

import android.util.Log;

import com.talnero.common.log.Logger;
import com.talnero.paysdk.service2.Environment2;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {

    private static Environment2 buildType = Environment2.Prod;

    private static class UrlPair {
        public String testUrl;
        public String prodUrl;

        public UrlPair(String testUrl, String prodUrl) {
            this.testUrl = testUrl;
            this.prodUrl = prodUrl;
        }
    }

    private static Map<String, UrlPair> urlMap = new HashMap<>();

    public static String getUrl(ConfigKey key){
        return getUrl(key, buildType);
    }

    public static String getUrl(ConfigKey key, Environment2 buildType) {
        // A null environment yields the empty string rather than an exception.
        if (buildType == null) {
            Log.e("SPConfigManager", "The buildType is null. You must set the value of SPBuildType .");
            return "";
        }
        String result = "";
        initUrls();
        // Only Prod and Test pick a URL; any other environment, or a key absent from the map,
        // leaves the empty string.
        switch (buildType) {
            case Prod:
                if(urlMap.containsKey(key.name())) {
                    result = urlMap.get(key.name()).prodUrl;
                }
                break;
            case Test:
                if(urlMap.containsKey(key.name())) {
                    result = urlMap.get(key.name()).testUrl;
                }
                break;
        }
        return result;
    }

    public static void initUrls() {
        // Fills the map once; later calls see a non-empty map and do nothing.
        if(urlMap.size() == 0) {
            urlMap.put(ConfigKey.GateWay.name(), new UrlPair("https://pay-gate-uat.payservice.example/aggregate-pay-gate/", "https://pay-gate.payservice.example/aggregate-pay-gate/"));
            urlMap.put(ConfigKey.CashierUrl.name(),new UrlPair("https://cashier-uat.payservice.example/index.html#/","https://cashier.payservice.example/index.html#/"));
        }
    }

    public static void setBuildType(Environment2 buildType) {
        ConfigManager.buildType = buildType;
        // Prod logs warnings and above; any other value, null included, logs everything.
        Logger.setLevel(isProd() ? Log.WARN : Log.VERBOSE);
    }

    public static boolean isProd() {
        // A null build type counts as not prod.
        return buildType != null && buildType.equals(Environment2.Prod);
    }

    public static Environment2 getBuildType(){
        return buildType;
    }
}
