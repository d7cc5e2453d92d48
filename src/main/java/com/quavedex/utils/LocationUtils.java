/*
 * Returns the device's cached last position, choosing the provider by whether GPS is switched on.
 */
package com.quavedex.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {
    /**
     * 获取Location信息。GPS可用时用GPS获取位置，否则用NETWORK获取。
     */
    public static Location getLocationInfo(Context context) {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A cached fix may be null or stale, and if GPS is enabled the network provider is
                // never tried.
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Returning from finally gives null after any exception, such as a SecurityException
            // when location permission is missing.
            return location;
        }
    }
}
