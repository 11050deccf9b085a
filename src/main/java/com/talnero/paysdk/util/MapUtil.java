package com.talnero.paysdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapUtil {
    public static String toJsonString(Map<?, ?> map) {
        return new JSONObject(map).toString();
    }

    /** The value for key, or null when the map is null. */
    public static Object getValue(Map<String, ?> map, String key) {
        return map != null ? map.get(key) : null;
    }

    /** The JSON object's values (Integer, String, JSONObject...) by key; empty when the text does not parse. */
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                // Values keep their parsed types, so nested objects stay JSONObject, unlike
                // JsonUtil.parseMap.
                map.put(key, obj.get(key));
            }
        } catch (JSONException e) {
            // Parsing finishes before the loop, so the map holds either every entry or none.
            e.printStackTrace();
        }
        return map;
    }
}
