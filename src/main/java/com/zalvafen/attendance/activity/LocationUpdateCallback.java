package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

/**
 * Stores each delivered position and its time of day on SelfIsolationWorkActivity, then logs them.
 * Each update replaces the previous values.
 */
class LocationUpdateCallback extends com.google.android.gms.location.d {
    final SelfIsolationWorkActivity activity;

    LocationUpdateCallback(SelfIsolationWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final LocationResult locationResult) {
        super.a(locationResult);
        activity.lastKnownLocation = locationResult.b();
        // getTimeInstance formats only the time of day; the date is not recorded.
        activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        activity.logLocation();
    }
}
