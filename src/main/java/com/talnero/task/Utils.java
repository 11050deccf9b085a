package com.talnero.task;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Hex encoding plus small thread, screen and app helpers.
 */
public final class Utils {

    public enum DeviceType {
        DEVICE_PHONE, DEVICE_PAD
    }

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** The activity attached last, held weakly so it can still be collected. */
    private static WeakReference<Activity> attachedActivity;

    /** Lower-case hex of data; null gives null. */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // Two characters per byte, so 16 bytes give a 32-character string.
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // >> 4 sign-extends a negative byte, so & 0xf keeps only the high nibble; (byte) -85
            // gives "ab".
            out[2 * i] = HEX[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    /** Records activity as the attached one, replacing the previous. */
    public static void attach(Activity activity) {
        attachedActivity = new WeakReference<>(activity);
    }

    public static boolean isMainThread() {
        // myLooper is null on threads without a Looper, which gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** A pad is a device whose screen size class is large or larger. */
    public static DeviceType getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes rise from small through normal and large to xlarge, so xlarge also counts
        // as a pad.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? DeviceType.DEVICE_PAD : DeviceType.DEVICE_PHONE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The app's versionName, or "" if its package info cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            // versionName itself can be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
