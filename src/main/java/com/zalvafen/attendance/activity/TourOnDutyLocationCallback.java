/*
 * Receives fused location results for TourOnDutyActivity. It stores the newest location in the
 * batch as lastKnownLocation and the time of receipt as a locale-formatted string, then asks the
 * activity to log them.
 */
package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

class TourOnDutyLocationCallback extends LocationCallback
{
    final TourOnDutyActivity activity;

    TourOnDutyLocationCallback(TourOnDutyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult)
    {
        super.onLocationResult(locationResult);
        activity.lastKnownLocation = locationResult.getLastLocation();
        activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        activity.logLocation();
    }
}
