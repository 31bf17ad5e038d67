/*
 * Stand-in for Google Play services (the client library hands its calls to the Play services
 * app, which no machine here has): only the members this app calls, over the platform's
 * LocationManager.
 */
package com.google.android.gms.common.api;

/**
 * A failed call with its status code.
 */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
