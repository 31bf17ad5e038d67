/*
 * When the location settings check succeeds, this starts fused location updates for the annual
 * leave activity with the activity's own request and callback, then logs its location.
 */
package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

class AnnualLeaveSettingsSuccessListener implements OnSuccessListener<LocationSettingsResponse>{

    final AnnualLeaveActivity activity;

    AnnualLeaveSettingsSuccessListener(AnnualLeaveActivity activity){
        this.activity = activity;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        Log.i("Settings", "All location settings are satisfied.");

        Log.d("Location", "Started location updates!");
        // Updates are delivered on the calling thread's looper. The permission lint warning is
        // suppressed, so this relies on location permission having been granted before the check
        // ran.
        activity.fusedLocationClient.requestLocationUpdates(activity.locationRequest,
                activity.locationCallback, Looper.myLooper());

        activity.logLocation();
    }

}
