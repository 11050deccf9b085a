package com.talnero.paysdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class UriUtil {
    /** The url with key=value added to its query. */
    public static String appendParam(String url, String key, String value) {
        // The value is percent-encoded, so "a b" is added as a%20b.
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    /** The url up to its '?' (null stays null). */
    public static String stripQuery(String url) {
        int i = url != null ? url.indexOf('?') : -1;
        // A fragment after the '?' goes with the query, while a '#' before any '?' stays.
        return i < 0 ? url : url.substring(0, i);
    }

    /** Views the url with the app of package target (any app when target is null). */
    public static void openUrl(Activity activity, String url, String target) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage(null) sets no package, so any app may handle the url.
        intent.setPackage(target);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the url nothing opens, and no error reaches the caller.
            e.printStackTrace();
        }
    }
}
