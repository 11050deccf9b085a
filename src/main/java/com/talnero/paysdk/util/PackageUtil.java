package com.talnero.paysdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
    /** Device, OS and app fields as a JSON string. */
    public static String getDeviceInfoJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("manufacturer", Build.MANUFACTURER)
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("sdkInt", Build.VERSION.SDK_INT)
                    .put("packageName", context.getPackageName());
            PackageInfo info = getPackageInfo(context, context.getPackageName());
            if (info != null) {
                // Added only when the app's own package info can be read; otherwise the JSON has
                // no version fields.
                json.put("versionName", info.versionName).put("versionCode", info.versionCode);
            }
        } catch (JSONException e) {
            // A failing put keeps the fields added before it and drops the rest.
            e.printStackTrace();
        }
        return json.toString();
    }

    /** The activities that view uri, leaving out those of the excluded packages. */
    public static List<ResolveInfo> getResolveInfoExcluding(Activity activity, String uri, List<String> excludedPackages) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        List<ResolveInfo> result = new ArrayList<>();
        // Flags 0 also returns activities outside the default category.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            // Matches by package name, so excluding a package drops all of its activities;
            // excludedPackages must not be null.
            if (!excludedPackages.contains(info.activityInfo.packageName)) {
                result.add(info);
            }
        }
        return result;
    }

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
