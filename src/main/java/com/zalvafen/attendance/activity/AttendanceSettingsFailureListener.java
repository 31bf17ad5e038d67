/*
 * Failure path of AttendanceActivity's location settings check. The exception is read as an
 * ApiException. When the status says the problem can be resolved, the system resolution dialog is
 * launched for the activity; when the settings cannot be changed from here, it only logs. Every
 * status, handled or not, then ends with the activity's logLastLocation.
 */
package com.zalvafen.attendance.activity;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

class AttendanceSettingsFailureListener implements OnFailureListener
{
    final AttendanceActivity activity;

    AttendanceSettingsFailureListener(AttendanceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e)
    {
        // The cast requires e to be an ApiException.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode)
        {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                Log.i("Settings", "Location settings are not satisfied. Attempting to upgrade location settings ");
                try
                {
                    // Show the dialog by calling startResolutionForResult().
                    ResolvableApiException rae = (ResolvableApiException) e;
                    // The user's answer to the resolution dialog comes back to the activity's
                    // onActivityResult with request code 100.
                    rae.startResolutionForResult(activity, 100);
                }
                catch (IntentSender.SendIntentException sie)
                {
                    Log.i("Settings", "PendingIntent unable to execute request.");
                }
                break;
            // Any status other than these two cases skips the switch and goes straight to
            // logLastLocation.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                Log.e("Settings", errorMessage);
        }

        this.activity.logLastLocation();
    }
}
