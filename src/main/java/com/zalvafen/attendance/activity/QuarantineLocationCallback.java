/*
 * Receives fused location results for the quarantine screen, stores the newest fix and the local
 * time it arrived on the activity, then has the activity log it.
 */
package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

class QuarantineLocationCallback extends LocationCallback {

    final QuarantineActivity activity;

    QuarantineLocationCallback(QuarantineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // getLastLocation gives the most recent fix in the result, so earlier fixes in the same
        // batch are not kept.
        activity.lastLocation = locationResult.getLastLocation();
        activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        activity.logLocation();
    }

}
