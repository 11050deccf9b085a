/*
 * Loads a location saved in app preferences under a fixed key and wraps it as an InnerLocation
 * whose provider name is "inner_location".
 */
package com.talnero.location.cache;

import android.location.Location;
import android.util.Pair;

import com.talnero.common.app.AppContext;
import com.talnero.common.core.PrefsStore;
import com.talnero.location.system.model.InnerLocation;

public class InnerLocationStore {

    public static Location loadInnerLocation() {
        Pair<Double, Double> loc = readLocationPair("key_location_inner");
        return loc == null ? null : new InnerLocation("inner_location", loc.first, loc.second);
    }

    // Reads a "lat,lng" value stored under the given key
    private static Pair<Double, Double> readLocationPair(String key) {
        PrefsStore storage = new PrefsStore(AppContext.get());

        String rawLatLng = storage.getString(key, null);
        if (rawLatLng == null) {
            return null;
        } else {
            try {
                // A value that does not split into exactly two parts, or has a part that fails to
                // parse as a double, yields null; "12.5,-3.25" gives (12.5, -3.25).
                String[] parts = rawLatLng.split(",");
                return parts.length != 2 ? null : Pair.create(
                        Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            } catch (Exception ex) {
                return null;
            }
        }
    }

}
