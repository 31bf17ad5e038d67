/*
 * Starts location updates once the location-settings check succeeds, using the activity's shared
 * client, request and callback, then logs the last known location.
 */
package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

 class MaternityLocationSuccessListener implements OnSuccessListener<LocationSettingsResponse> {

    final MaternityLeaveActivity activity;

    MaternityLocationSuccessListener(MaternityLeaveActivity activity) {

        this.activity = activity;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        Log.i("Settings", "All location settings are satisfied.");
        Log.d("Location", "Started location updates!");
        // The lint permission check is suppressed, so fine location permission must already be
        // granted or this call throws SecurityException; updates arrive on the calling thread's
        // looper.
        activity.fusedLocationClient.requestLocationUpdates(activity.locationRequest,
                        activity.locationCallback, Looper.myLooper());
        activity.logLocation();

    }
}
