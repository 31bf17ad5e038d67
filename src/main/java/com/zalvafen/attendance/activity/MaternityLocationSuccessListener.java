package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

 /**
  * Runs when the location settings check for MaternityLeaveActivity passes.
  */
 class MaternityLocationSuccessListener implements b.b.a.a.f.d<com.google.android.gms.location.h> {

    final MaternityLeaveActivity activity;

    MaternityLocationSuccessListener(MaternityLeaveActivity activity) {

        this.activity = activity;
    }

    /**
     * This assumes location permission is already granted; the lint check is silenced, not
     * enforced.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void a(com.google.android.gms.location.h locationSettingsResponse) {
        Log.i("Settings", "All location settings are satisfied.");
        Log.d("Location", "Started location updates!");
        // Looper.myLooper() binds this call to the looper of the thread running this listener.
        activity.fusedLocationClient.a(activity.locationRequest,
                        activity.locationCallback, Looper.myLooper());
        activity.logLocation();

    }
}
