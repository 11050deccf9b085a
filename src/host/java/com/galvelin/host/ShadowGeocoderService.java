/*
 * Host stand-in for the device's geocoding service. Robolectric's ShadowGeocoder keeps its answer per
 * Geocoder object, so an address set by the host could not reach the Geocoder the app makes itself
 * (GeocodeTask). This shadow answers every Geocoder with the addresses last set (none by default).
 * Registered by GameHost and by the tests that need it (@Config(shadows = ...)).
 */
package com.galvelin.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Geocoder.class)
public class ShadowGeocoderService {
    /**
     * Static, so every Geocoder answers the same list.
     */
    private static List<Address> addresses = new ArrayList<>();

    public static void setAddresses(List<Address> list) {
        // The list is kept as given, not copied.
        addresses = list;
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder so code that checks first goes on to query it.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Latitude and longitude are ignored; at most maxResults addresses are copied, and 0 gives
        // none.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
    }
}
