/*
 * Stand-in for Google Play services (the client library hands its calls to the Play services
 * app, which no machine here has): only the members this app calls, over the platform's
 * LocationManager.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
}
