/*
 * Location callback for the sick leave screen: each delivered result stores its newest location
 * and a time-of-day stamp on the activity, then logs them.
 */
package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

 class SickLeaveLocationCallback extends LocationCallback {

    final SickLeaveActivity activity;

    SickLeaveLocationCallback(SickLeaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);

        activity.lastKnownLocation = locationResult.getLastLocation();
        // Time only, no date, in the default locale's time format.
        activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        activity.logLocation();
    }
}
