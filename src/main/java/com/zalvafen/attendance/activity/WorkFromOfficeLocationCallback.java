package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

/**
 * location updates callback
 */
class WorkFromOfficeLocationCallback extends LocationCallback
{
    final WorkFromOfficeActivity activity;

    /**
     * The activity reference is kept so each result can update its fields.
     */
    WorkFromOfficeLocationCallback(WorkFromOfficeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onLocationResult (LocationResult locationResult)
    {
        // The value from getLastLocation() replaces lastKnownLocation. The timestamp is time of day only, in the
        // device locale.
        super.onLocationResult(locationResult);

        this.activity.lastKnownLocation = locationResult.getLastLocation();
        this.activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        // Both fields are already set here, so logLocation sees this result.
        this.activity.logLocation();
    }
}
