package com.zalvafen.attendance.activity;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

/**
 * Settings-check success handler for WorkFromHomeActivity. It reads the owner's client, request
 * and callback, so all three must be set before the check runs.
 */
class WorkFromHomeLocationSuccessListener implements b.b.a.a.f.d<com.google.android.gms.location.h> {
    final WorkFromHomeActivity owner;

    WorkFromHomeLocationSuccessListener(WorkFromHomeActivity owner) {
        this.owner = owner;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void a(com.google.android.gms.location.h result) {
        Log.i("Settings", "All location settings are satisfied.");
        Log.d("Location", "Started location updates!");
        owner.fusedLocationClient.a(owner.locationRequest, owner.locationCallback, Looper.myLooper());
        owner.logLocation();
    }
}
