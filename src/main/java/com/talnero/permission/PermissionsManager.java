/*
 * Requests Android runtime permissions and routes the outcomes to PermissionCallback instances.
 * Names are checked against the platform's declared permissions, loaded once by reflection, and
 * unknown names are reported as NOT_FOUND. On API 23 and up, names already granted are reported at
 * once and the rest go to ActivityCompat.requestPermissions; the callback then stays pending until
 * the activity forwards results to onRequestPermissionsResult. On older APIs, install-time states
 * are reported immediately. A callback leaves the pending list once a result settles it, or when
 * no system result will follow.
 */
package com.talnero.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talnero.common.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionsManager {

    /**
     * Preset groups that callers can pass to requestPermissions or hasPermissions.
     */
    public static String[] basicPermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    public static String[] microphonePermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"
    };

    public static String[] cameraPermissions = {
            "android.permission.CAMERA",
    };

    public static String[] storageAndLocationPermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static String[] coarseLocationPermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
    };

    public static String[] smsPermissions = {
            "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS"
    };
    
    public static String[] contactsPermissions = {
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS"
    };

    /**
     * Per-name outcome passed to PermissionCallback.handleResult; NOT_FOUND marks a name absent
     * from Manifest.permission.
     */
    public enum PermissionState {
        GRANTED,
        DENIED,
        NOT_FOUND
    }

    private static PermissionsManager instance = null;

    /**
     * Values of the public static fields of Manifest.permission; a name outside this set is
     * treated as NOT_FOUND, or as held in hasPermission.
     */
    private final Set<String> knownPermissions = new HashSet(1);

    /**
     * Callbacks waiting for system results, checked in insertion order by
     * onRequestPermissionsResult.
     */
    private final List<PermissionCallback> pendingCallbacks = new ArrayList();

    private PermissionsManager() {
        loadKnownPermissions();
    }

    public static PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }

        return instance;
    }

    private synchronized void removeCallback(PermissionCallback callback) {
        this.pendingCallbacks.remove(callback);
    }

    private synchronized void addCallback(String[] permissions, PermissionCallback callback) {
        if(callback == null) {
            return;
        }
        // Names are registered on the callback before any check, so results reported during this
        // call find them pending.
        callback.addPermissions(permissions);
        this.pendingCallbacks.add(callback);
    }

    // Collects every permission name the platform declares in Manifest.permission
    private synchronized void loadKnownPermissions() {
        Field[] fields = Manifest.permission.class.getFields();
        for (Field field : fields) {
            String permission = null;
            try {
                // The fields are static, so the argument passed to get is ignored.
                permission = (String) field.get("");
            } catch (IllegalAccessException ex) {
                Logger.error("PermissionsManager", "Could not access field", ex);
            }
            this.knownPermissions.add(permission);
        }
    }

    /**
     * Before runtime permissions (API below 23), install-time grants are only reported, never
     * requested. The first result that gives the callback its outcome ends the reports.
     */
    private void reportPermissionStates(Activity activity, String[] permissions, PermissionCallback callback) {
        PermissionState state;
        for (String permission : permissions) {
            if(callback != null) {
                if (!this.knownPermissions.contains(permission)) {
                    state = PermissionState.NOT_FOUND;
                } else if (androidx.core.app.ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    state = PermissionState.DENIED;
                } else {
                    state = PermissionState.GRANTED;
                }
                // For {CAMERA, RECORD_AUDIO} with CAMERA denied, handleResult returns true on
                // CAMERA and RECORD_AUDIO is never checked.
                if (callback.handleResult(permission, state)) {
                    break;
                }
            }
        }
    }

    /**
     * Reports granted and unknown permissions to the callback straight away and returns only the
     * ones still to be requested; none once an unknown one gives the callback its outcome.
     */
    private List<String> collectUngranted(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> ungranted = new ArrayList<String>(permissions.length);
        PermissionState state;
        for (final String permission : permissions) {
            // When handleResult returns true for an unknown name, either onDenied was posted or
            // every pending name is settled, so nothing is requested.
            if (!this.knownPermissions.contains(permission)) {
                state = PermissionState.NOT_FOUND;
                if (callback != null && callback.handleResult(permission, state)) {
                    return new ArrayList<String>();
                }
            } else if (androidx.core.app.ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(permission);
            } else {
                state = PermissionState.GRANTED;
                if (callback != null) {
                    // The return value is not needed: a grant that settles every pending name can
                    // leave no ungranted entries, since those stay pending.
                    callback.handleResult(permission, state);
                }
            }
        }
        return ungranted;
    }

    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // A null activity returns before the callback is registered, so that callback gets no
        // result at all.
        if(activity == null) {
            return;
        }
        addCallback(permissions, callback);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            reportPermissionStates(activity, permissions, callback);
        } else {
            List<String> ungranted = collectUngranted(activity, permissions, callback);
            if (!ungranted.isEmpty()) {
                String[] toRequest = ungranted.toArray(new String[ungranted.size()]);
                try {
                    // Request code 1 is fixed; the activity must pass the system result to
                    // onRequestPermissionsResult for the callback to hear back.
                    androidx.core.app.ActivityCompat.requestPermissions(activity, toRequest, 1);
                    // Returning here keeps the callback pending for that result.
                    return;
                } catch (ActivityNotFoundException ex) {
                    Logger.error("PermissionsManager", "request permissions", ex);
                    // No result will arrive, so the callback hears of a denial and is removed below.
                    if (callback != null) {
                        // Reporting only the first requested name is enough to post one onDenied.
                        callback.handleResult(toRequest[0], PermissionState.DENIED);
                    }
                }
            }
        }
        // Reached only when nothing was requested or the request failed, so no system result will
        // come for this callback.
        removeCallback(callback);
    }

    /**
     * Each pending callback receives the pairs in order until one settles it; that callback is
     * removed, and the next callback is checked.
     */
    public synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // Only walk the pairs present in both arrays
        int len = permissions.length;
        if (grantResults.length < len) {
            len = grantResults.length;
        }

        for (Iterator<PermissionCallback> iterator = this.pendingCallbacks.iterator(); iterator.hasNext(); ) {
            PermissionCallback callback = iterator.next();

            for(int i = 0; i < len; ++i) {
                // Example: permissions {CAMERA, READ_SMS} with results {GRANTED, DENIED}; a
                // callback waiting on both returns false for CAMERA, then true for READ_SMS, and
                // is removed.
                if (callback != null && callback.onPermissionResult(permissions[i], grantResults[i])) {
                    iterator.remove();
                    break;
                }
            }
        }

    }

    public boolean hasStoragePermission(Context context) {
        return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public synchronized boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        // Any name not declared in Manifest.permission returns true without a check.
        return androidx.core.app.ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED || !this.knownPermissions.contains(permission);
    }

    public synchronized boolean hasPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            // The &= keeps checking after a false, but the result is true only if each name
            // passes; an empty array gives true.
            hasAllPermissions &= this.hasPermission(context, permission);
        }

        return hasAllPermissions;
    }

}
