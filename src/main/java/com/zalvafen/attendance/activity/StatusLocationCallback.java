/*
 * Receives fused location updates for StatusActivity. It writes the newest fix and the local time
 * of receipt onto the activity, then asks the activity to log the location.
 */
package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

/**
 * location updates callback
 */
class StatusLocationCallback extends LocationCallback
{
    final StatusActivity activity;

    StatusLocationCallback(StatusActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onLocationResult (LocationResult locationResult)
    {
        // The value from getLastLocation() replaces lastLocation. The timestamp is time of day only.
        super.onLocationResult(locationResult);

        this.activity.lastLocation = locationResult.getLastLocation();
        this.activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        // Both fields are written before this call, so logLocation sees the values from this
        // result.
        this.activity.logLocation();
    }
}
