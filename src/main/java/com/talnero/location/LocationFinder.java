/*
 * Returns the best last-known fix from the enabled system providers, falling back to the stored
 * fix; it gives null when no enabled provider matches.
 */
package com.talnero.location;

import android.location.Location;

import com.talnero.location.system.SystemLocationSource;

public class LocationFinder {
    private SystemLocationSource systemSource = new SystemLocationSource();

    public LocationFinder() {
    }

    public Location getLocation() {
        Location location = null;

        if (systemSource.hasProvider()) {
            location = systemSource.getLastKnownBestLocation();
            if (location == null) {
                location = SystemLocationSource.getSharedLocation();
            }
        }
        return location;
    }

}
