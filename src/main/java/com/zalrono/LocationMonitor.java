package com.zalrono;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the best fix seen so far and asks the activity to redraw only when a new fix replaces it.
 */
public class LocationMonitor implements LocationListener {
	
    /**
     * Null until the first fix is accepted. MainActivity also assigns it directly in onResume.
     */
    public Location currentLocation;
    private MainActivity mapActivity;

    /**
     * Also passed to requestLocationUpdates as the minimum distance, so both filters use the same
     * 15 m.
     */
    public static final float MIN_METER_DISTANCE = 15f; // in meters
    /**
     * 60,000 ms. It serves both as the update interval and as the window for "significantly newer
     * or older".
     */
    public static final int ONE_MINUTE = 1000 * 60 * 1; // one minute

    public LocationMonitor(MainActivity act) {
        mapActivity = act;
    }
    
    @Override
    public void onLocationChanged(Location location) {
        // Check if the new location is good enough.
        // Move this exercise into here so the map is only updated if there is a better location
        // than what we currently have.
        // Otherwise the map is being re-drawn every x number of seconds (GPS timeout is 60 sec)
        // If the map is re-drawn then the user's view is re-sized if the googlemaps icon inside
        // the map was used.
        // This way we only re-draw the map if there is a better location than what we have;
        // otherwise wait for the better location.
        if ( isBetterLocation(location, this.currentLocation) ) {
            this.currentLocation = location;

            // Draw the map again with new location data
            mapActivity.redrawMap();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    
    /** Determines whether one Location reading is better than the current Location fix
      * @param location  The new Location that you want to evaluate
      * @param currentBestLocation  The current Location fix, to which you want to compare the new one
      */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean ret_val = false;
        
        if (location == null) { // if location is null this is automatically ignored and no map re-draw
            ret_val = false;
        } else {
            if (currentBestLocation == null) {
                // A new location is always better than no location
                ret_val = true;
            } else if (location.distanceTo(currentBestLocation) < MIN_METER_DISTANCE) {
                // Too close to the current fix to count as a new location
                ret_val = false;
            } else {
                // Check whether the new location fix is newer or older
                long timeDelta = location.getTime() - currentBestLocation.getTime();
                boolean isSignificantlyNewer = timeDelta > ONE_MINUTE;
                boolean isSignificantlyOlder = timeDelta < -ONE_MINUTE;
                boolean isNewer = timeDelta > 0;

                // If it's been more than one minute since the current location, use the new location
                // because the user has likely moved
                if (isSignificantlyNewer) {
                    ret_val = true;
                    // If the new location is more than one minute older, it must be worse
                } else if (isSignificantlyOlder) {
                    ret_val = false;
                } else {
                    // Check whether the new location fix is more or less accurate
                    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                    
                    // Check if the old and new location are from the same provider
                    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
                    // Determine location quality using a combination of timeliness and accuracy
                    if (isMoreAccurate) {
                        ret_val = true;
                    } else if (isNewer && !isLessAccurate) {
                        ret_val = true;
                    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                        ret_val = true;
                    }
                }
            }
        }
        return ret_val;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
          return provider2 == null;
        }
        return provider1.equals(provider2);
    }

}
