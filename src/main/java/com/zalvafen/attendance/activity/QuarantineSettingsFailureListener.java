/*
 * Handles a failed location settings check for the quarantine screen. A resolvable failure asks
 * the system to show its settings dialog. A failure that cannot be fixed in the app is logged as
 * an error. Every path then ends with the activity logging its location.
 */
package com.zalvafen.attendance.activity;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

class QuarantineSettingsFailureListener implements OnFailureListener {

    final QuarantineActivity activity;

    QuarantineSettingsFailureListener(QuarantineActivity activity) {
        this.activity = activity;
    }

    public void onFailure(Exception e) {
        // The failure is read as an ApiException for its status code; codes other than the two
        // cases below match nothing and go straight to the final log call.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                Log.i("Settings", "Location settings are not satisfied. Attempting to upgrade location settings ");
                try {
                    // If we can, we should show the user a dialog asking
                    // them to fix the location settings.
                    ResolvableApiException rae = (ResolvableApiException) e;
                    // The user's answer to the system dialog comes back to the activity's result
                    // handler under request code 100.
                    rae.startResolutionForResult(activity, 100);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("Settings", "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                String errorMessage = "Location settings are inadequate, and cannot be " +
                        "fixed here. Fix in Settings.";
                Log.e("Settings", errorMessage);
                break;
        }
        // Runs after both cases, after a failed resolution attempt, and for unmatched codes.
        activity.logLocation();
    }
}
