/*
 * Exposes the device location as latitude and longitude strings through a lazily created
 * singleton, which itself lazily creates one LocationFinder.
 */
package com.talnero.location;

import android.location.Location;
import android.util.Pair;

public class LocationHelper {
    private volatile boolean initialized = false;

    private static LocationHelper instance;

    private LocationFinder finder;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationFinder getFinder() {
        if (finder == null) {
            finder = new LocationFinder();
        }
        return finder;
    }

    public Pair<String, String> getLatLng() {
        Location location = this.getFinder().getLocation();
        // Both coordinates go through String.valueOf, so 51.5 becomes "51.5"; null means no fix
        // was found.
        return location == null ? null :
                       Pair.create(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

}
