package com.galvelin.kit;

import com.galvelin.sdk.internal.SdkUtils;

/**
 * Holds the step to run once storage access has been granted.
 */
public class StorageAccess {
    /**
     * Creates the external "/winwin/" directory that shared images are saved to.
     */
    public static void onPermissionGranted() {
        SdkUtils.ensureDirectory("/winwin/");
    }
}
