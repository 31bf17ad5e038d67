/*
 * Runs each time a batch of location results is delivered and copies the newest fix onto
 * MaternityLeaveActivity's shared fields, so getLocation there returns it.
 */
package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

/**
 * Keeps each delivered fix on MaternityLeaveActivity, where getLocation reads it, with its time of
 * day, then logs it.
 */
class MaternityLocationCallback extends LocationCallback {

    final MaternityLeaveActivity activity;

    MaternityLocationCallback(MaternityLeaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // Only the latest fix in the batch is kept; older ones in the same result are dropped.
        activity.lastKnownLocation = locationResult.getLastLocation();
        activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        activity.logLocation();
    }
}
