package com.talnero.paysdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String msg) {
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showToastWithDuration(Context context, String msg, int duration) {
        // Must run on a thread with a Looper, normally the main thread, or makeText throws.
        Toast.makeText(context, msg, duration).show();
    }
}
