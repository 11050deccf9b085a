/*
 * Reads last-known fixes from the platform LocationManager and keeps a process-wide fix loaded
 * from preferences. The constructor marks the source unavailable if the service lookup throws. In
 * that case hasProvider reports false without touching the manager. getLastKnownBestLocation folds
 * every enabled provider's fix through LocationUtils.isBetterLocation.
 */
package com.talnero.location.system;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.talnero.common.app.AppContext;
import com.talnero.location.cache.InnerLocationStore;
import com.talnero.location.cache.LocationUtils;

import java.util.Iterator;
import java.util.List;

public class SystemLocationSource {
    private LocationManager locationManager;
    private Criteria criteria;
    private static Location cachedLocation;
    private static boolean cacheLoaded;

    private boolean available;

    public SystemLocationSource() {
        try {
            this.locationManager = (LocationManager) AppContext.get().getSystemService("location");
            this.criteria = new Criteria();

            this.available = true;
        } catch (Throwable e) {
            this.available = false;
        }

    }

    public static Location getSharedLocation() {
        // cacheLoaded is set even when the store returns null, so preferences are read at most
        // once per process.
        if (cachedLocation == null && !cacheLoaded) {
            cacheLoaded = true;
            cachedLocation = InnerLocationStore.loadInnerLocation();
        }

        return cachedLocation;
    }

    public boolean hasProvider() {
        // An empty Criteria sets no requirements, and true limits the search to enabled providers.
        return this.available && this.locationManager
                                         .getBestProvider(this.criteria, true) != null;
    }

    public Location getLastKnownBestLocation() {
        Location bestLocation = null;
        // Any exception, such as one raised for a missing location permission, ends the scan and
        // returns the best fix found so far.
        try {
            List providers = this.locationManager.getProviders(true);
            Iterator iterator = providers.iterator();

            while (iterator.hasNext()) {
                String provider = (String) iterator.next();
                Location rawLocation = this.locationManager
                                               .getLastKnownLocation(provider);
                // The best so far is kept only while isBetterLocation favours it over this
                // provider's fix.
                if (!LocationUtils.isBetterLocation(bestLocation, rawLocation)) {
                    bestLocation = rawLocation;
                }
            }
        } catch (Exception ex) {
        }
        return bestLocation;
    }

}
