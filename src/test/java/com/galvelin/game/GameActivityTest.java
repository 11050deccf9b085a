package com.galvelin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galvelin.kit.PermissionCallback;
import com.galvelin.kit.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Only the messages are kept, in logged order; tags and levels are dropped.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startLoadsEachSdkOnceAndForwardsLifecycleAndPermissions() throws Exception {
        // Building GameRun sets up the activity, so the load logs exist before they are read.
        GameRun game = new GameRun();
        List<String> loaded = new ArrayList<>();
        for (String message : logs("SDKWrapper")) {
            if (message.startsWith("sdk loaded: com.galvelin.sdk.impl.")) {
                // 34 is the length of "sdk loaded: com.galvelin.sdk.impl.", so only the class's
                // simple name remains.
                loaded.add(message.substring(34));
            }
        }
        // Sorted because load order is not checked; each name must still appear exactly once.
        Collections.sort(loaded);
        assertEquals(Arrays.asList("AdjustSdk", "FacebookSdk", "GoogleAnalyticsSdk", "GoogleSdk", "ShareitSdk",
                "SystemSdk", "UMengSdk", "WhatsappSdk"), loaded);
        // The whole log for this tag must match, so any extra call fails the test.
        assertEquals(Arrays.asList("onCreate appToken=YOUR_ADJUST_APP_TOKEN environment=production secretId=1", "onResume"),
                logs("Adjust"));

        game.controller.pause().resume();
        List<String> umeng = logs("UMeng");
        // Compared from "game init" onward, so earlier messages under this tag are ignored; pause
        // then resume must add exactly these two.
        assertEquals(Arrays.asList("game init", "game onResume", "game onPause", "game onResume"),
                umeng.subList(umeng.indexOf("game init"), umeng.size()));

        boolean[] granted = new boolean[1];
        PermissionHelper.requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, new PermissionCallback() {
            @Override
            public void onGranted() {
                granted[0] = true;
            }

            @Override
            public void onDenied(String[] permissions) {
            }
        });
        // Runs the posted work so the permission request has been made before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(game.activity()).getLastRequestedPermission();
        // A granted result for the one requested permission must reach the callback.
        game.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(granted[0]);
    }
}
