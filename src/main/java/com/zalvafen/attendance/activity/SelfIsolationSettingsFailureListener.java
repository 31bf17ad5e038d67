/*
 * Failure handler for SelfIsolationActivity's location-settings check. It reads the status code
 * from the ApiException. A resolvable failure opens the system resolution dialog with request code
 * 100, and a failure that can't be changed here is logged as an error. In every case it then calls
 * logLocation on the activity.
 */
package com.zalvafen.attendance.activity;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

class SelfIsolationSettingsFailureListener implements OnFailureListener
{
    final SelfIsolationActivity activity;

    SelfIsolationSettingsFailureListener(SelfIsolationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception ex)
    {
        // The cast assumes each failure delivered here is an ApiException.
        int statusCode = ((ApiException) ex).getStatusCode();
        String errorMessage = "";
        switch(statusCode)
        {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i("Settings", "Location settings are not satisfied. Attempting to upgrade location settings ");
                try
                {
                    ResolvableApiException rae = (ResolvableApiException) ex;
                    // The user's answer returns to the activity's result handling under request
                    // code 100.
                    rae.startResolutionForResult(activity, 100);
                }
                catch(IntentSender.SendIntentException sie)
                {
                    Log.i("Settings", "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                Log.e("Settings", errorMessage);
        }
        // Runs after every status code, including ones the switch does not match.
        activity.logLocation();
    }
}
