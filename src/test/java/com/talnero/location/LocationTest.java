package com.talnero.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;

import com.talnero.common.app.AppContext;
import com.talnero.common.core.PrefsStore;
import com.talnero.location.cache.InnerLocationStore;
import com.talnero.location.cache.LocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Base time in milliseconds. An offset of 120_001 ms lies just past the two-minute window.
     */
    private static final long T = 1_000_000L;
    private PrefsStore store;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // LocationHelper and InnerLocationStore read the store and the location service through
        // AppContext, so it must be set first.
        AppContext.setContext(app);
        store = new PrefsStore(app);
    }

    /**
     * Only latitude is set, so longitude stays 0 and shows up as "0.0" in the expected pairs.
     */
    private static Location fix(String provider, double lat, long time, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void getLatLngGivesTheBestFixElseTheStoredOneAndNullWithoutProvider() {
        store.putString("key_location_inner", "12.5,77.6");
        LocationManager manager = (LocationManager) AppContext.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 1, T, 5));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 2, T, 50));
        // At the same time, the gps location with a 5 m radius beats the network one with 50 m.
        assertEquals(Pair.create("1.0", "0.0"), LocationHelper.getInstance().getLatLng());

        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        // With no last-known location from either provider, the stored "lat,lng" is used.
        assertEquals(Pair.create("12.5", "77.6"), LocationHelper.getInstance().getLatLng());

        shadowOf(manager).setLocationEnabled(false);
        // With location switched off the result is null, even though a stored value exists.
        assertNull(LocationHelper.getInstance().getLatLng());
    }

    @Test
    public void isBetterLocationWeighsTimeThenAccuracy() {
        Location base = fix("gps", 0, T, 100);
        // Any location beats having none, and a null candidate never wins.
        assertTrue(LocationUtils.isBetterLocation(base, null));
        assertFalse(LocationUtils.isBetterLocation(null, base));
        // beyond two minutes time alone decides
        assertTrue(LocationUtils.isBetterLocation(fix("gps", 0, T + 120_001, 900), base));
        assertFalse(LocationUtils.isBetterLocation(fix("gps", 0, T - 120_001, 1), base));
        // same time: the smaller radius wins
        assertTrue(LocationUtils.isBetterLocation(fix("gps", 0, T, 50), base));
        assertFalse(LocationUtils.isBetterLocation(fix("gps", 0, T, 150), base));
        // same accuracy: the newer wins
        assertTrue(LocationUtils.isBetterLocation(fix("gps", 0, T + 1, 100), base));
        assertFalse(LocationUtils.isBetterLocation(fix("gps", 0, T - 1, 100), base));
        // within two minutes a newer fix wins, an older one only when over 200 m finer from the same provider
        assertTrue(LocationUtils.isBetterLocation(fix("network", 0, T + 1, 150), base));
        assertFalse(LocationUtils.isBetterLocation(fix("gps", 0, T - 1, 150), base));
        Location coarse = fix("gps", 0, T, 500);
        // Older but 250 m finer than 500 m from the same provider wins. At 350 m it is only 150 m
        // finer, so it loses.
        assertTrue(LocationUtils.isBetterLocation(fix("gps", 0, T - 1, 250), coarse));
        // The same 250 m gain from another provider is not enough.
        assertFalse(LocationUtils.isBetterLocation(fix("network", 0, T - 1, 250), coarse));
        assertFalse(LocationUtils.isBetterLocation(fix("gps", 0, T - 1, 350), coarse));
    }

    @Test
    public void innerLocationStoreParsesLatCommaLngOnly() {
        // Nothing stored yet gives null.
        assertNull(InnerLocationStore.loadInnerLocation());
        store.putString("key_location_inner", "-3.25,40");
        Location location = InnerLocationStore.loadInnerLocation();
        assertEquals(-3.25, location.getLatitude(), 0);
        assertEquals(40, location.getLongitude(), 0);
        // A wrong number of parts, a part that is not a number, or an empty string all give null.
        for (String bad : new String[]{"12.5", "1,2,3", "a,2", ""}) {
            store.putString("key_location_inner", bad);
            assertNull(bad, InnerLocationStore.loadInnerLocation());
        }
    }
}
