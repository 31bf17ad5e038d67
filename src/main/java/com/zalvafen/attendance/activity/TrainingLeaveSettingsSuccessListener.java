/*
 * Success callback of TrainingLeaveActivity's location settings check. It reads the activity's
 * fusedLocationClient, locationRequest and locationCallback to start location updates, then calls
 * logLocation. Those three fields must therefore be set before the check succeeds.
 */
package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Continues TrainingLeaveActivity's flow once its location settings check has passed.
 */
class TrainingLeaveSettingsSuccessListener  implements OnSuccessListener<LocationSettingsResponse>{

    final TrainingLeaveActivity activity;

    TrainingLeaveSettingsSuccessListener(TrainingLeaveActivity activity){
        this.activity = activity;
    }

    /**
     * The lint permission check is suppressed, so fine location must already be granted when this
     * runs.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        Log.i("Settings", "All location settings are satisfied.");
        Log.d("Location", "Started location updates!");
        // Looper.myLooper() is the looper of the thread running this listener.
        activity.fusedLocationClient.requestLocationUpdates(activity.locationRequest, activity.locationCallback, Looper.myLooper());
        // Runs right after the update request is registered, without waiting for the first result
        // to reach locationCallback.
        activity.logLocation();
    }
}
