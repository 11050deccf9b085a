/*
 * Keeps a single shared map from string keys to arbitrary values, created lazily through a nested
 * holder class; get answers null for a null or empty key.
 */
package com.talnero.paysdk.web;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PatchValueCache {
    private Map<String, Object> values = new HashMap<>();

    private static class SingletonHolder{
        /**
         * The JVM initializes this holder only on the first getInstance call, so creation is lazy
         * and happens once without explicit locking.
         */
        private static PatchValueCache instance = new PatchValueCache();
    }

    public static PatchValueCache getInstance(){
        return SingletonHolder.instance;
    }

    public Object get(String key){
        if (TextUtils.isEmpty(key))
            return null;
        return values.get(key);
    }

    public Map<String, Object> getValues(){
        return values;
    }
}
