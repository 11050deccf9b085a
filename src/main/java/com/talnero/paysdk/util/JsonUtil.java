package com.talnero.paysdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {
    /** The JSON object's values as strings, or null when the text is not a JSON object. */
    public static Map<String, String> parseMap(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                // optString renders numbers and nested values as text, so 5 becomes "5".
                map.put(key, obj.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /** A JSONObject as it is; any other value (such as a list) under "data". */
    public static JSONObject asJsonObject(Object obj) throws JSONException {
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        // wrap turns a collection or array into a JSONArray, so a list [1,2] comes back as
        // {"data":[1,2]}.
        return new JSONObject().put("data", JSONObject.wrap(obj));
    }

    /** Builds a JSON object by chained puts. */
    public static class JsonBuilder {
        private final JSONObject json = new JSONObject();

        public JsonBuilder put(String key, String value) {
            return set(key, value);
        }

        public JsonBuilder put(String key, int value) {
            return set(key, value);
        }

        /**
         * A null key makes put fail; that entry is skipped and the builder is still returned so
         * the chain goes on.
         */
        private JsonBuilder set(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public String build() {
            return json.toString();
        }

        /**
         * Returns the live object, so later puts show in it.
         */
        public JSONObject getJsonObject() {
            return json;
        }
    }
}
