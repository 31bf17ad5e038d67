/*
 * Receives each fused location result for WorkFromHomeActivity. It stores the newest fix and the
 * current time, as a time-only string in the default locale, on the activity, then logs them.
 */
package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

class WorkFromHomeLocationCallback extends LocationCallback {
    final WorkFromHomeActivity owner;

    WorkFromHomeLocationCallback(WorkFromHomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // getLastLocation takes the most recent fix in the batch.
        owner.lastLocation = locationResult.getLastLocation();
        owner.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        owner.logLocation();
    }
}
