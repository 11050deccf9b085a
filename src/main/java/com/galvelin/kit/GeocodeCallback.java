package com.galvelin.kit;

import android.content.Context;
import android.location.Address;

import java.util.List;

/**
 * Receives the result of a GeocodeTask on the main thread; null means the lookup failed.
 */
public interface GeocodeCallback {
    /**
     * Used to build the Geocoder, and called on the background thread.
     */
    Context getContext();

    void onAddressesResolved(List<Address> addresses);
}
