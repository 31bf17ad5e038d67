/*
 * Success handler for SelfIsolationActivity's location-settings check. It registers the activity's
 * locationCallback for updates described by locationRequest, then calls logLocation once.
 */
package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

class SelfIsolationSettingsSuccessListener implements OnSuccessListener<LocationSettingsResponse>
{
    final SelfIsolationActivity activity;

    SelfIsolationSettingsSuccessListener(SelfIsolationActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The permission check is suppressed, so location permission must already be granted before
     * this listener runs.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse)
    {
        Log.i("Settings", "All location settings are satisfied.");
        Log.d("Location", "Started location updates!");
        // Looper.myLooper() delivers updates on the looper of the thread running this listener.
        activity.fusedLocationClient.requestLocationUpdates(activity.locationRequest, activity.locationCallback, Looper.myLooper());
        activity.logLocation();
    }
}
