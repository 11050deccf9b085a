/*
 * Decides whether a new location fix should replace the current best one, weighing age first and
 * then accuracy.
 */
package com.talnero.location.cache;

import android.location.Location;

public class LocationUtils {
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * A null new fix loses and a null old fix wins. Within two minutes any newer fix wins whatever
     * its accuracy, an equal time wins with equal or better accuracy, and an older fix must pass
     * the last branch.
     */
    public static boolean isBetterLocation(Location newLocation, Location lastBestLocation) {
        if (newLocation == null) {
            return false;
        } else if (lastBestLocation == null) {
            return true;
        } else {
            // 120000 ms is two minutes.
            long minTimeTolerance = 120000L;
            long timeDiff = newLocation.getTime() - lastBestLocation.getTime();
            if (timeDiff > minTimeTolerance) {
                return true;
            } else if (timeDiff < -minTimeTolerance) {
                return false;
            } else {
                // Accuracy is a radius, so a positive difference means the first fix is more
                // precise; the fraction is truncated.
                int accuracyDiff = (int) (lastBestLocation.getAccuracy() - newLocation.getAccuracy());
                // Worked case: timeDiff 30000 with old accuracy 10 and new accuracy 50 gives
                // accuracyDiff -40, which reaches the last branch, where timeDiff >= 0 still
                // returns true.
                if (timeDiff > 0L && accuracyDiff > 0) {
                    return true;
                } else if (timeDiff == 0L) {
                    return accuracyDiff >= 0;
                } else if (accuracyDiff == 0) {
                    return timeDiff >= 0L;
                } else {
                    // An older fix passes only when over 200 m more precise from the same provider.
                    return accuracyDiff > 200 && stringsEqual(newLocation.getProvider(), lastBestLocation.getProvider())
                                   || timeDiff >= 0L;
                }
            }
        }
    }

    private static boolean stringsEqual(String thisProvider, String thatProvider) {
        if (thisProvider == null) {
            return thatProvider == null;
        } else {
            return thisProvider.equals(thatProvider);
        }
    }
}
