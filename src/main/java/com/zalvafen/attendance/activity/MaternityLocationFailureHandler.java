/*
 * Reacts to a failed location-settings check for the maternity leave screen. A failure the user
 * can resolve opens the system resolution dialog through the activity, and a failure that cannot
 * be changed from the app is only logged. After the switch, whatever the status code, the
 * activity's logLocation runs.
 */
package com.zalvafen.attendance.activity;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

 class MaternityLocationFailureHandler implements OnFailureListener {

    final MaternityLeaveActivity activity;

    MaternityLocationFailureHandler(MaternityLeaveActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {

        // The failure is assumed to be an ApiException; any other exception type makes this cast
        // throw ClassCastException and nothing below runs.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED: // resolvable by the user
                Log.i("Settings", "Location settings are not satisfied. Attempting to upgrade " +
                        "location settings ");
                try {
                    // Let the user resolve the settings problem.
                    ResolvableApiException rae = (ResolvableApiException) e;
                    // The user's answer comes back to the activity's onActivityResult with request
                    // code 100.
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

        // Also runs for status codes that match neither case, and right after the resolution
        // dialog is launched, before the user has answered.
        activity.logLocation();
    }
}
