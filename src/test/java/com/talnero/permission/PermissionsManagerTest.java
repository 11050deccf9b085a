package com.talnero.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talnero.common.app.AppContext;
import com.talnero.paysdk.base.activity.SPBridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {
    private static final String CONTACTS = Manifest.permission.READ_CONTACTS;
    private static final String PHONE = Manifest.permission.CALL_PHONE;
    private static final String UNKNOWN = "com.example.permission.NONE";
    private final PermissionsManager manager = PermissionsManager.getInstance();
    private final StringBuilder log = new StringBuilder();
    private Activity activity;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SPBridgeActivity.class, new Intent().putExtra("portal", "none")).setup().get();
        // CAMERA is held from the start, so requests never ask for it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Requests with a callback writing each outcome into log; notFound is what onPermissionNotFound answers. */
    private void request(boolean notFound, String... permissions) {
        // True lets an unknown permission pass as held; false reports it through onDenied.
        manager.requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                log.append("granted;");
            }

            @Override
            public void onDenied(String permission) {
                log.append("denied ").append(permission).append(';');
            }

            @Override
            public boolean onPermissionNotFound(String permission) {
                return notFound;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Code 1 matches the manager's request code; 0 means granted and -1 denied.
     */
    private void result(String[] permissions, int... results) {
        activity.onRequestPermissionsResult(1, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestAsksForTheRestAndTheResultFinishesEachCallback() {
        request(true, Manifest.permission.CAMERA, UNKNOWN, CONTACTS, PHONE);
        // Asked while the first is pending; the last system request is PHONE then CONTACTS only.
        request(true, PHONE, CONTACTS);
        assertEquals("", log.toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE, CONTACTS}, asked.requestedPermissions);
        assertEquals(1, asked.requestCode);

        // Results match by name, not order; PHONE's denial finishes both callbacks.
        result(new String[]{CONTACTS, PHONE}, 0, -1);
        assertEquals("denied " + PHONE + ";denied " + PHONE + ";", log.toString());

        log.setLength(0);
        request(true, Manifest.permission.CAMERA, UNKNOWN);
        assertEquals("granted;", log.toString());
        assertTrue(manager.hasPermissions(activity, new String[]{Manifest.permission.CAMERA, UNKNOWN}));
        assertFalse(manager.hasPermissions(activity, new String[]{Manifest.permission.CAMERA, CONTACTS}));
        // A granted result does not grant the permission itself, so CONTACTS still reads as not
        // held.
        assertFalse(manager.hasPermission(activity, CONTACTS));
    }

    @Test
    public void callbackFinishesOnceOnItsOwnPendingPermissions() {
        // With false, the unknown permission is denied at once, without a result.
        request(false, UNKNOWN);
        assertEquals("denied " + UNKNOWN + ";", log.toString());

        log.setLength(0);
        request(true, CONTACTS, PHONE);
        // CAMERA was never asked for, PHONE has no result
        result(new String[]{Manifest.permission.CAMERA, CONTACTS, PHONE}, 0, 0);
        // A permission without a result keeps the callback pending.
        assertEquals("", log.toString());
        // CONTACTS was answered already
        result(new String[]{CONTACTS, PHONE}, -1, 0);
        assertEquals("granted;", log.toString());
        // A finished callback is not called again.
        result(new String[]{PHONE}, -1);
        assertEquals("granted;", log.toString());
    }
}
