/*
 * Success path of WorkFromOfficeActivity's location settings check. It subscribes the activity's
 * location callback to fused location updates using the activity's request, then asks the activity
 * to log its location.
 */
package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * settings success listener
 */
class WorkFromOfficeSettingsSuccessListener implements OnSuccessListener<LocationSettingsResponse>
{
    final WorkFromOfficeActivity activity;

    WorkFromOfficeSettingsSuccessListener(WorkFromOfficeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The permission lint is suppressed because no permission check is made here, so location
     * permission must already be granted when this runs. Updates are delivered on the looper of
     * the thread running onSuccess, which must therefore have one.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse)
    {
        Log.i("Settings", "All location settings are satisfied.");

        Log.d("Location","Started location updates!");
        //noinspection MissingPermission
        this.activity.fusedLocationClient.requestLocationUpdates(this.activity.locationRequest, this.activity.locationCallback, Looper.myLooper());

        this.activity.logLocation();
    }
}
