/*
 * Tracks the outstanding permission names of one request and turns per-name outcomes into a single
 * callback. PermissionsManager adds the names, then feeds results through onPermissionResult or
 * handleResult, and each name is removed once it has been handled. The first denial, or the grant
 * that settles the last name, is posted to the main looper as onDenied or onAllGranted.
 * handleResult then returns true so the manager can drop the callback.
 */
package com.talnero.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.talnero.common.log.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionCallback {

    private static final String logTag = "b";
    /**
     * Names still awaiting a result; read and changed only inside this class's synchronized
     * methods.
     */
    private final Set<String> pendingPermissions = new HashSet(1);

    private Looper looper = Looper.getMainLooper();

    public abstract void onAllGranted();

    public abstract void onDenied(String permission);

    protected final synchronized void addPermissions(String[] permissions) {
        Collections.addAll(this.pendingPermissions, permissions);
    }

    protected final synchronized boolean onPermissionResult(final String permission, int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            return handleResult(permission, PermissionsManager.PermissionState.GRANTED);
        }

        return handleResult(permission, PermissionsManager.PermissionState.DENIED);
    }

    protected final synchronized boolean handleResult(final String permission,
                                                      PermissionsManager.PermissionState state) {
        // Names that are unknown or already handled return false, so duplicates and results meant
        // for other requests are ignored.
        if (!this.pendingPermissions.contains(permission)) {
            return false;
        }

        this.pendingPermissions.remove(permission);

        if (state == PermissionsManager.PermissionState.GRANTED) {
            // A grant that leaves names pending falls through to false and waits for the rest.
            if (this.pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionCallback.this.onAllGranted();
                    }
                });

                return true;
            }
        } else if (state == PermissionsManager.PermissionState.DENIED) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    PermissionCallback.this.onDenied(permission);
                }
            });

            return true;
        } else if (state == PermissionsManager.PermissionState.NOT_FOUND) {
            // NOT_FOUND counts as a grant unless onPermissionNotFound is overridden to return
            // false, in which case it is reported as a denial.
            if (!onPermissionNotFound(permission)) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionCallback.this.onDenied(permission);
                    }
                });

                return true;
            } else if (this.pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionCallback.this.onAllGranted();
                    }
                });

                return true;
            }
        }

        return false;
    }

    /**
     * The default logs and returns true, so unknown names never block onAllGranted.
     */
    public synchronized boolean onPermissionNotFound(String permission) {
        Logger.error(logTag, "Permission not found: " + permission);
        return true;
    }

}
