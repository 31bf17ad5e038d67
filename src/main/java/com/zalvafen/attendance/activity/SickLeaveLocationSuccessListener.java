/*
 * Runs when the location settings check succeeds for SickLeaveActivity. It subscribes the
 * activity's callback to fused location updates using the activity's request, then logs whatever
 * location the activity already holds.
 */
package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

class SickLeaveLocationSuccessListener implements OnSuccessListener<LocationSettingsResponse> {
    final SickLeaveActivity owner;

    SickLeaveLocationSuccessListener(SickLeaveActivity owner) {
        this.owner = owner;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse result) {
        Log.i("Settings", "All location settings are satisfied.");
        Log.d("Location", "Started location updates!");
        // Looper.myLooper() sends results to the looper of the thread running this callback.
        owner.fusedLocationClient.requestLocationUpdates(owner.locationRequest, owner.locationCallback, Looper.myLooper());
        owner.logLocation();
    }
}
