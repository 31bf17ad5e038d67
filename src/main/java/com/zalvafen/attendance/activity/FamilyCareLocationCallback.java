/*
 * Each result overwrites the activity's lastLocation and lastUpdatedOn and then asks the activity
 * to log them, so only the newest fix is kept.
 */
package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

/**
 * Receives location results for FamilyCareLeaveActivity and stores the latest one with the time
 * it arrived.
 */
class FamilyCareLocationCallback extends LocationCallback {

    final FamilyCareLeaveActivity activity;

    FamilyCareLocationCallback(FamilyCareLeaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        activity.lastLocation = locationResult.getLastLocation();
        // getTimeInstance uses the default locale and style, so the stamp holds a time of day but
        // no date.
        activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        activity.logLocation();
    }
}
