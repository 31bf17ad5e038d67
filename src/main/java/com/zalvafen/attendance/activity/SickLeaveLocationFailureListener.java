/*
 * Handles a failed location-settings check for the sick leave screen. If the user can resolve it,
 * the system resolution dialog is started from the activity; if the settings cannot be changed
 * from the app, an error is logged. The activity's logLocation is called after the switch for any
 * status code.
 */
package com.zalvafen.attendance.activity;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

 class SickLeaveLocationFailureListener implements OnFailureListener {

    final SickLeaveActivity activity;

    SickLeaveLocationFailureListener(SickLeaveActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {

        // Precondition: the exception is an ApiException, otherwise this cast throws and the rest
        // is skipped.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED: // resolvable by the user
                Log.i("Settings", "Location settings are not satisfied. Attempting to upgrade " +
                        "location settings ");
                try {
                    // Let the user resolve the settings problem.
                    ResolvableApiException rae = (ResolvableApiException) e;
                    // Request code 100 routes the user's choice back to the activity's
                    // onActivityResult.
                    rae.startResolutionForResult(activity, 100);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("Settings", "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: // cannot be changed from the app
                String errorMessage = "Location settings are inadequate, and cannot be " +
                        "fixed here. Fix in Settings.";
                Log.e("Settings", errorMessage);

                break;
        }

        // Runs for unmatched status codes too, and does not wait for the resolution dialog's
        // answer.
        activity.logLocation();
    }
}
