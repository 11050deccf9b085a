package com.galvelin.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.galvelin.game.GameRun;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private GameRun game;

    @Before
    public void start() throws Exception {
        game = new GameRun();
    }

    /** Answers the activity's last permission request as the platform's permission screen does. */
    static void answer(Activity activity, boolean granted) {
        ShadowActivity shadow = shadowOf(activity);
        // The permission request shows up as an activity started for result. Its answer goes back
        // with the names and results extras.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        String[] names = shadow.getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // Granting in the shadow application makes later permission checks pass, as they would
            // on a device.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void storagePermissionMakesTheImageFolderOrWarns() {
        // The image folder is "winwin" under external storage and is made only after a grant.
        File folder = new File(Environment.getExternalStorageDirectory(), "winwin");
        PermissionHelper.requestStoragePermission();
        answer(game.activity(), false);
        assertEquals(game.activity().getString(R.string.permission_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());

        PermissionHelper.requestStoragePermission();
        answer(game.activity(), true);
        assertTrue(folder.isDirectory());

        PermissionHelper.openUnknownSourcesSettings();
        Intent settings = shadowOf(game.activity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The settings screen is scoped to this app's package.
        assertEquals("package:com.galvelin.game", settings.getDataString());
    }

    @Test
    public void eachPendingCallbackIsAnsweredOnceByItsOwnCode() {
        final List<String> calls = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onDenied(String[] permissions) {
                calls.add("denied " + Arrays.toString(permissions));
            }
        };
        shadowOf(game.activity().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper.requestPermissions(new String[] {Manifest.permission.CAMERA}, callback);
        // An already-granted permission calls onGranted at once with no request shown.
        assertEquals(Arrays.asList("granted"), calls);

        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        PermissionHelper.requestPermissions(both, callback);
        int code = shadowOf(game.activity()).getLastRequestedPermission().requestCode;
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // A result under another request code reaches no callback.
        PermissionHelper.onRequestPermissionsResult(code + 1, both, results);
        assertEquals(1, calls.size());
        PermissionHelper.onRequestPermissionsResult(code, both, results);
        // The callback is dropped after its first answer, so repeating the same code adds nothing.
        PermissionHelper.onRequestPermissionsResult(code, both, results);
        // onDenied gets only the denied names, not the whole request.
        assertEquals(Arrays.asList("granted", "denied [" + Manifest.permission.READ_CONTACTS + "]"), calls);
    }
}
