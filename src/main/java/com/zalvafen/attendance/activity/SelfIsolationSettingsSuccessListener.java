package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

/**
 * Runs once location settings pass. It starts location updates and then logs the location.
 */
class SelfIsolationSettingsSuccessListener implements b.b.a.a.f.d<com.google.android.gms.location.h> {

  final SelfIsolationWorkActivity activity;

  SelfIsolationSettingsSuccessListener(SelfIsolationWorkActivity activity) {
    this.activity = activity;
  }

  @Override
  @SuppressLint({"MissingPermission"})
  public void a(com.google.android.gms.location.h locationSettingsResponse) {
    Log.i("Settings", "All location settings are satisfied.");
    Log.d("Location", "Started location updates!");
    // Updates are delivered on the looper of the thread running this listener.
    activity.fusedLocationClient.a(activity.locationRequest, activity.locationCallback, Looper.myLooper());
    activity.logLocation();
  }
}
