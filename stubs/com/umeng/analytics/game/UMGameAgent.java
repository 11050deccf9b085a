/* Stand-in for the UMeng game agent: logs its lifecycle and purchases under the tag "UMeng". */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    private static final String TAG = "UMeng";

    public static void init(Context context) {
        Log.d(TAG, "game init");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "game onResume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "game onPause");
    }

    /** Logs a purchase of virtual currency. */
    public static void exchange(double money, String currency, double virtualAmount, int source, String item) {
        Log.d(TAG, "exchange money=" + money + " currency=" + currency + " virtualAmount=" + virtualAmount
                + " source=" + source + " item=" + item);
    }
}
