package com.galvelin.kit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.galvelin.game.GameRun;
import com.galvelin.host.ShadowGeocoderService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoderService.class)
public class LocationHelperTest {
    private static final long MINUTE = 60 * 1000;
    private GameRun game;
    private ShadowLocationManager manager;

    @Before
    public void start() throws Exception {
        // LocationHelper keeps its fix and listening state in statics: start each test without them.
        for (String name : new String[] {"lastLocation", "lastAddress", "gpsListening"}) {
            Field field = LocationHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            // gpsListening is a boolean and cannot take null.
            field.set(null, name.equals("gpsListening") ? false : null);
        }
        game = new GameRun();
        manager = shadowOf((LocationManager) game.activity().getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void grantedFixIsKeptGeocodedAndReported() throws Exception {
        Address address = new Address(Locale.ROOT);
        address.setCountryCode("IN");
        address.setCountryName("India");
        address.setAdminArea("Delhi");
        address.setLocality("New Delhi");
        address.setAddressLine(0, "1 Rajpath");
        address.setAddressLine(1, "India Gate");
        ShadowGeocoderService.setAddresses(Collections.singletonList(address));

        // -2 means a permission request is pending; level 1 asks for fine location only.
        assertEquals(-2, new JSONObject(LocationHelper.getLocationJson(1)).getInt("code"));
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(game.activity()).getLastRequestedPermission().requestedPermissions);
        PermissionHelperTest.answer(game.activity(), true);
        // Granting starts GPS updates at once.
        assertFalse(manager.getLocationUpdateListeners().isEmpty());

        long time = new Date().getTime();
        manager.simulateLocation(location(LocationManager.GPS_PROVIDER, 28.6, time));
        settle();
        // The first fix ends listening, so a later call does not keep the GPS on.
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
        assertEquals("{\"code\":0,\"longitude\":77,\"latitude\":28.6,\"time\":" + time
                        + ",\"countryCode\":\"IN\",\"country\":\"India\",\"provice\":\"Delhi\",\"city\":\"New Delhi\""
                        + ",\"street\":\"1 Rajpath\",\"name\":\"India Gate\"}",
                LocationHelper.getLocationJson(1));
    }

    @Test
    public void codesWithoutAFixAndTheDenialWarning() {
        // Level 0 only reads the cache: -1 for no fix, and no permission is asked.
        assertEquals("{\"code\":-1}", LocationHelper.getLocationJson(0));
        assertNull(shadowOf(game.activity()).getLastRequestedPermission());

        // A denial after a level 2 call shows no toast; after level 1 it shows the location
        // warning.
        assertEquals("{\"code\":-2}", LocationHelper.getLocationJson(2));
        PermissionHelperTest.answer(game.activity(), false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("{\"code\":-2}", LocationHelper.getLocationJson(1));
        PermissionHelperTest.answer(game.activity(), false);
        assertEquals(game.activity().getString(R.string.location_permission_warning), ShadowToast.getTextOfLatestToast());

        LocationHelper.getLocationJson(1);
        PermissionHelperTest.answer(game.activity(), true);
        // -3: permission granted but no fix yet.
        assertEquals("{\"code\":-3}", LocationHelper.getLocationJson(1));
    }

    @Test
    public void cachedFixIsTakenFromGpsThenNetworkThenTheRest() throws Exception {
        // Network wins over fused and passive; once GPS has a fix, GPS wins over network.
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        manager.setProviderEnabled("fused", true);
        long time = new Date().getTime();
        manager.setLastKnownLocation("fused", location("fused", 1, time));
        manager.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location(LocationManager.PASSIVE_PROVIDER, 2, time));
        manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 3, time));
        LocationHelper.getLocationJson(1);
        PermissionHelperTest.answer(game.activity(), true);
        assertEquals(3, latitude(), 0);

        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 4, time));
        LocationHelper.refreshLocation();
        assertEquals(4, latitude(), 0);
    }

    @Test
    public void updatesAreRequestedOnlyWhenTheFixIsOlderThan30Minutes() {
        long now = new Date().getTime();
        // 31 minutes old is past the 30 minute limit and starts updates; 29 minutes old does not.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 1, now - 31 * MINUTE));
        LocationHelper.getLocationJson(1);
        PermissionHelperTest.answer(game.activity(), true);
        assertFalse(manager.getLocationUpdateListeners().isEmpty());

        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 1, now - 29 * MINUTE));
        LocationHelper.refreshLocation();
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void geocodeTaskHandsTheAddressesToTheCallbackOnTheMainThread() throws Exception {
        List<Address> addresses = Collections.singletonList(new Address(Locale.ROOT));
        ShadowGeocoderService.setAddresses(addresses);
        final List<Object> received = new ArrayList<>();
        new GeocodeTask(new GeocodeCallback() {
            @Override
            public Context getContext() {
                return game.activity();
            }

            @Override
            public void onAddressesResolved(List<Address> result) {
                received.add(result);
                received.add(Looper.myLooper());
            }
        }).execute(location(LocationManager.GPS_PROVIDER, 1, 0));
        settle();
        // The result and the callback's looper must match, so onAddressesResolved runs on the main
        // thread.
        assertEquals(Arrays.asList(addresses, Looper.getMainLooper()), received);
    }

    private static Location location(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        // A fixed longitude, so JSON assertions only vary by latitude and time.
        location.setLongitude(77);
        location.setTime(time);
        return location;
    }

    private static double latitude() throws Exception {
        return new JSONObject(LocationHelper.getLocationJson(0)).getDouble("latitude");
    }

    /** Delivers what is posted to the main looper, lets started AsyncTasks finish, then delivers their results. */
    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // SERIAL_EXECUTOR runs tasks in order, so this empty task ends only after every AsyncTask
        // queued before it.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        // Delivers the onPostExecute calls those tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
