package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

/**
 * Continues TrainingLeaveActivity's flow once its location settings check has passed.
 */
class LocationSettingsSuccessListener2  implements b.b.a.a.f.d<com.google.android.gms.location.h>{

    final TrainingLeaveActivity activity;

    LocationSettingsSuccessListener2(TrainingLeaveActivity activity){
        this.activity = activity;
    }

    /**
     * The lint permission check is suppressed, so fine location must already be granted when this
     * runs.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void a(com.google.android.gms.location.h locationSettingsResponse) {
        Log.i("Settings", "All location settings are satisfied.");
        Log.d("Location", "Started location updates!");
        // Looper.myLooper() is the looper of the thread running this listener.
        activity.fusedLocationClient.a(activity.locationRequest, activity.locationCallback, Looper.myLooper());
        activity.logLocation();
    }
}
