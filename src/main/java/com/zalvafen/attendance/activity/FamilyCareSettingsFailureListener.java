/*
 * Reads the status code from the failed settings task. It asks the user to fix the settings when
 * the code says a resolution is possible, and only logs when the settings cannot be fixed here. In
 * every case it ends by asking the activity to log its location.
 */
package com.zalvafen.attendance.activity;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Handles a failed location-settings check for the family care leave screen.
 */
class FamilyCareSettingsFailureListener implements OnFailureListener {

    final FamilyCareLeaveActivity activity;

    FamilyCareSettingsFailureListener(FamilyCareLeaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        // Every failure is cast to ApiException to read its code; a failure of any other type
        // throws ClassCastException here.
        int statusCode = ((ApiException) e).getStatusCode();
        // Codes other than these two fall through with no dialog and no log.
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                Log.i("Settings", "Location settings are not satisfied. Attempting to upgrade " +
                        "location settings ");
                try {
                    // The result comes back to the activity's onActivityResult with request code 100.
                    ResolvableApiException rae = (ResolvableApiException) e;
                    rae.startResolutionForResult(activity, 100);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("Settings", "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.e("Settings", "Location settings are inadequate, and cannot be " +
                        "fixed here. Fix in Settings.");
                break;
        }
        // Runs after every branch, including when startResolutionForResult has just launched the
        // system dialog.
        activity.logLocation();
    }
}
