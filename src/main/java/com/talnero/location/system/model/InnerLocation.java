/*
 * Builds a platform Location from a provider name and coordinates alone.
 */
package com.talnero.location.system.model;

import android.location.Location;

public class InnerLocation extends Location {

    public InnerLocation(final String provider, Double lat, Double lng) {
        super(provider);
        setLatitude(lat);
        setLongitude(lng);
    }
}
