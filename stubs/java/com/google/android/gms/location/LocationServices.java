/*
 * Stand-in for Google Play services (the client library hands its calls to the Play services
 * app, which no machine here has): only the members this app calls, over the platform's
 * LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

/**
 * Hands out the location clients of a context.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(manager(context));
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(manager(context));
    }

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
