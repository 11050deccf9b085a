package com.talnero.paysdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;

public class ClipboardUtil {
    public static void copyText(Activity activity, String text) {
        ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
        // The label is only a description of the clip; readers take its content.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The clipboard's first item as text, or "" when it is empty. */
    public static String pasteText(Activity activity) {
        ClipData clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns uri and intent items into text, so non-text clips still give a
        // string.
        return clip.getItemAt(0).coerceToText(activity).toString();
    }
}
