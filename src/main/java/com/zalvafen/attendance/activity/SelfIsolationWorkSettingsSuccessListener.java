/*
 * Success path of the location-settings check for a SelfIsolationWorkActivity: it registers the
 * activity's callback with its fused client, using the activity's shared request.
 */
package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Runs once location settings pass. It starts location updates and then logs the location.
 */
class SelfIsolationWorkSettingsSuccessListener implements OnSuccessListener<LocationSettingsResponse> {

  final SelfIsolationWorkActivity activity;

  SelfIsolationWorkSettingsSuccessListener(SelfIsolationWorkActivity activity) {
    this.activity = activity;
  }

  @Override
  @SuppressLint({"MissingPermission"})
  public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
    Log.i("Settings", "All location settings are satisfied.");
    Log.d("Location", "Started location updates!");
    // Updates are delivered on the looper of the thread running this listener.
    activity.fusedLocationClient.requestLocationUpdates(activity.locationRequest, activity.locationCallback, Looper.myLooper());
    // Registration is asynchronous, so this logs the fix held before any new update arrives.
    activity.logLocation();
  }
}
