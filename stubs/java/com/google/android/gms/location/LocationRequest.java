/*
 * Stand-in for Google Play services (the client library hands its calls to the Play services
 * app, which no machine here has): only the members this app calls, over the platform's
 * LocationManager.
 */
package com.google.android.gms.location;

/**
 * How often location updates are wanted.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    long fastestInterval;
    int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
