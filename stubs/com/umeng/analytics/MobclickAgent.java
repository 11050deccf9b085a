/* Stand-in for the UMeng analytics agent: logs pages and events under the tag "UMeng". */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "UMeng";

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "setPageCollectionMode " + mode);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onEventObject(Context context, String name, Map<String, Object> values) {
        Log.d(TAG, "onEventObject name=" + name + " values=" + values);
    }

    /** How pages are counted. */
    public enum PageMode {
        LEGACY_MANUAL
    }
}
