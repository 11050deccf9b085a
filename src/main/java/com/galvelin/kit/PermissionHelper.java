/*
 * Runs runtime permission requests and sends each result to the callback that asked for it. init
 * stores the activity. requestPermissions, on the UI thread, calls onGranted at once when all
 * permissions are already held. Otherwise it files the callback under a fresh request code and
 * asks ActivityCompat. The host activity must forward onRequestPermissionsResult here, which finds
 * the callback by code, collects the denied permissions, calls onGranted or onDenied and drops the
 * entry.
 */
package com.galvelin.kit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.galvelin.sdk.internal.RequestCodeGenerator;
import com.galvelin.sdk.internal.SdkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {
    private static String TAG = "PermissionRequest";
    /**
     * An entry lives from the request until its result comes back; a request whose result never
     * arrives keeps its entry.
     */
    private static Map<Integer, PermissionCallback> pendingCallbacks = new HashMap<>();
    private static Activity activity;

    /**
     * A grant lets StorageAccess continue; any denial shows a warning toast.
     */
    public static void requestStoragePermission() {
        final String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        requestPermissions(permissions,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        StorageAccess.onPermissionGranted();
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                        // 提示用户开启权限
                        String permissionWarning = activity.getString(R.string.permission_warning);
                        Toast.makeText(activity, permissionWarning, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * requestCode is the one that requestPermissions gave to ActivityCompat. Unknown
     * codes are ignored, so results for other requests pass through.
     */
    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The digits are only for the log line; for example, results [0, -1] give "0-1".
        String result = "";
        for (int granted : grantResults) {
            result += granted;
        }

        Log.d(TAG, "response:" + TextUtils.join(",", permissions) + " result:" + result + " code:" + requestCode);

        // Searching keySet finds the same entry a map lookup of requestCode would, with -1
        // standing for no match.
        Integer permissionRequestCode = -1;
        for (Integer k : pendingCallbacks.keySet()) {
            if (k.equals(requestCode)) {
                permissionRequestCode = k;
                break;
            }
        }
        if (permissionRequestCode == -1) {
            return;
        }

        final PermissionCallback pendingCallback = pendingCallbacks.get(permissionRequestCode);
        final List<String> deniedPermissionList = new ArrayList<>();
        // The user is granted only if every item is granted. An empty grantResults, as when a
        // request is cancelled, denies them all.
        if (grantResults.length == 0) {
            deniedPermissionList.addAll(Arrays.asList(permissions));
        }
        // For example, permissions [A, B] with results [GRANTED, DENIED] leave [B], so onDenied
        // receives only B.
        for (int x = 0; x < grantResults.length; x++) {
            if (grantResults[x] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permissions[x]);
            }
        }

        if (deniedPermissionList.isEmpty()) {
            pendingCallback.onGranted();
        } else {
            pendingCallback.onDenied(deniedPermissionList.toArray(new String[deniedPermissionList.size()]));
        }

        // The entry is removed only after the callback has run; a callback that requests again
        // gets a new code, since codes are fresh each time.
        pendingCallbacks.remove(permissionRequestCode);
    }

    public static void init(final Activity activity) {
        PermissionHelper.activity = activity;
    }

    public static void requestPermissions(final String[] permissions, final PermissionCallback callback) {
        PermissionHelper.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!SdkUtils.hasPermissions(PermissionHelper.activity, permissions)) {
                    // Generate a different request code every time.
                    int requestCode = RequestCodeGenerator.nextRequestCode();

                    pendingCallbacks.put(requestCode, callback);

                    Log.d(TAG, "request:" + TextUtils.join(",", permissions) + " code:" + requestCode);

                    // The answer comes back later through onRequestPermissionsResult under this
                    // code.
                    ActivityCompat.requestPermissions(PermissionHelper.activity, permissions, requestCode);
                } else {
                    callback.onGranted();
                }
            }
        });
    }

    /**
     * The package URI points the settings screen at this app. From API 26 the per-app
     * unknown-sources page opens; before it, the general security settings. The request code is
     * fresh and not stored anywhere.
     */
    public static void openUnknownSourcesSettings() {
        if (activity == null)
            return;

        final Intent intent = new Intent();

        intent.setData(Uri.parse("package:" + activity.getPackageName()));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        else
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);

        activity.startActivityForResult(intent, RequestCodeGenerator.nextRequestCode());
    }

    /**
     * Returns the live map itself, so changes made by the caller affect how results are routed.
     */
    static Map getPendingCallbacks() {
        return pendingCallbacks;
    }
}
