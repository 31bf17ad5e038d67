/*
 * Starts location updates on the activity's fused client with the activity's request and callback,
 * then logs the current location.
 */
package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Continues FamilyCareLeaveActivity's flow once its location settings check has passed.
 */
class FamilyCareSettingsSuccessListener implements OnSuccessListener<LocationSettingsResponse> {

    final FamilyCareLeaveActivity activity;

    FamilyCareSettingsSuccessListener(FamilyCareLeaveActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        Log.i("Settings", "All location settings are satisfied.");
        Log.d("Location", "Started location updates!");
        // MissingPermission is suppressed, so permission must already be granted before the
        // settings check starts. Results arrive on the looper of the thread running onSuccess.
        activity.fusedLocationClient.requestLocationUpdates(activity.locationRequest, activity.locationCallback, Looper.myLooper());
        activity.logLocation();
    }
}
