/*
 * Parses a preload response into PreloadItem entries that callers read by index. The response has
 * a preloadUrls array of objects with url, needRetry and maxRetryCnt, plus an optional
 * isUsePreload flag. buildPreloadJson writes the same shape for one URL, so its output can be fed
 * back to the constructor. Parse failures are only printed, which can leave no items and
 * preloading enabled.
 */
package com.talnero.paysdk.preload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadConfig {
    private boolean preloadEnabled = true;

    public static class PreloadItem {
        public String url;
        public boolean enabled;
        public boolean needRetry;
        public int maxRetryCount;
        public int retryCount;    //该url已经被重试的次数

        /**
         * Example: needRetry true, maxRetryCount 3 and retryCount 2 allow a retry, and retryCount
         * 3 does not. A missing maxRetryCnt reads as 0, so such an item never retries.
         */
        public boolean canRetry() {
            return needRetry && (retryCount < maxRetryCount);
        }
    }

    /**
     * Null when the array is empty or parsing fails before it is read.
     */
    public List<PreloadItem> items;
    private String json;

    public PreloadConfig(String resultString) {
        json = resultString;
        try {
            JSONObject resultJson = new JSONObject(json);
            // getJSONArray throws when preloadUrls is absent, which also skips the isUsePreload
            // read and leaves preloadEnabled true.
            JSONArray preloadUrlArray = resultJson.getJSONArray("preloadUrls");
            if (null != preloadUrlArray && preloadUrlArray.length() > 0) {
                items = new ArrayList<>();
                for (int i = 0; i < preloadUrlArray.length(); ++i) {
                    PreloadItem item = new PreloadItem();
                    // A missing url throws and ends the loop, so only the items before it are
                    // kept.
                    item.url = preloadUrlArray.getJSONObject(i).getString("url");
                    item.needRetry = preloadUrlArray.getJSONObject(i).optBoolean("needRetry");
                    item.maxRetryCount = preloadUrlArray.getJSONObject(i).optInt("maxRetryCnt");
                    items.add(item);
                }
            }
            preloadEnabled = resultJson.optBoolean("isUsePreload", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String buildPreloadJson(String url) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject url1Json = new JSONObject();
            url1Json.put("url", url);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(url1Json);
            jsonObject.put("preloadUrls", jsonArray);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null only when building the JSON fails.
        return null;
    }

    /**
     * Returns null for an index outside the list or when there are no items.
     */
    public PreloadItem getItem(int index) {
        if (null != items && index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }
}
