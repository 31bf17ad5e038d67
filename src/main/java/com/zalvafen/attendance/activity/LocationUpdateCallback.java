/*
 * Location callback for SelfIsolationWorkActivity. On each result it stores the newest fix from
 * the batch and the current time of day in the activity's fields, using the default time format.
 * It then calls the activity's logLocation.
 */
package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

class LocationUpdateCallback extends LocationCallback {
    final SelfIsolationWorkActivity activity;

    LocationUpdateCallback(SelfIsolationWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(final LocationResult locationResult) {
        super.onLocationResult(locationResult);
        activity.lastKnownLocation = locationResult.getLastLocation();
        activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        activity.logLocation();
    }
}
