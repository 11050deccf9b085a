package com.talnero.paysdk.util;

import androidx.fragment.app.FragmentActivity;

import com.talnero.permission.PermissionsManager;

public class PermissionUtil {
    /**
     * Asks for the permissions through PermissionsManager; the callback gets status 0 when all are
     * granted, 1 when one is denied, with extra passed back as it is. reason is not shown.
     */
    public static void requestPermissions(FragmentActivity activity, String[] permissions, String reason,
                                          final PermissionCallback callback, final Object[] extra) {
        // extra is handed back as the same array reference, not a copy.
        PermissionsManager.getInstance().requestPermissions(activity, permissions,
                new com.talnero.permission.PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        callback.onResult(0, extra);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // The denied permission's name is not passed on; callers only learn that
                        // status is 1.
                        callback.onResult(1, extra);
                    }
                });
    }

    public interface PermissionCallback {
        void onResult(int status, Object[] extra);
    }
}
