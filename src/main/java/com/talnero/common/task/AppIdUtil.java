package com.talnero.common.task;

import android.content.Context;

public class AppIdUtil {

    /** The app id is the app's package name. */
    public static String getAppId(Context context) {
        // This gives the same value that SDKClass.init stores in appId.
        return context.getPackageName();
    }
}
