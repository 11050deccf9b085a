package com.galvelin.kit;

/**
 * Result of PermissionHelper.requestPermissions; onDenied gets the permissions not granted.
 */
public interface PermissionCallback {
    void onGranted();

    /**
     * Called with only the refused permissions, not with the whole request.
     */
    void onDenied(String[] permissions);
}
