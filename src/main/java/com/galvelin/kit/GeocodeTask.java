package com.galvelin.kit;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Reverse-geocodes one location off the main thread with the platform Geocoder.
 */
public class GeocodeTask extends AsyncTask<Location, Void, List<Address>> {
    private static String TAG = "GeocodeTask";
    private final GeocodeCallback callback;

    public GeocodeTask(GeocodeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Address> doInBackground(Location... locations) {
        // Without a geocoder backend the callback gets null, the same as on a failed lookup.
        if (!Geocoder.isPresent()) {
            Log.w(TAG, "no geocoder");
            return null;
        }

        // Only the first location is looked up, so execute must be given at least one.
        Location location = locations[0];
        try {
            // At most one address is asked for.
            return new Geocoder(callback.getContext()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            Log.w(TAG, "" + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        // Runs on the main thread, and null is passed on as well.
        callback.onAddressesResolved(addresses);
    }
}
