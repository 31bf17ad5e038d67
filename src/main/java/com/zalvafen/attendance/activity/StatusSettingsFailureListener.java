/*
 * Handles a failed location settings check for StatusActivity. It reads the status code from the
 * failure. When the user can fix the settings, it starts the system resolution dialog for a
 * result. When no fix is possible here, it only logs. After the switch it logs the activity's
 * current location.
 */
package com.zalvafen.attendance.activity;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

class StatusSettingsFailureListener implements OnFailureListener {
    final StatusActivity owner;

    StatusSettingsFailureListener(StatusActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        // The failure must be an ApiException for this cast to succeed.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            // resolution required
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                Log.i("Settings", "Location settings are not satisfied. Attempting to upgrade location settings ");
                try {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    // The user's choice comes back to StatusActivity's onActivityResult under
                    // request code 100.
                    resolvable.startResolutionForResult(owner, 100);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("Settings", "PendingIntent unable to execute request.");
                }
                break;
            // settings change unavailable
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // This last case has no break, but control still falls through to the log call.
                // Any other status code skips both cases.
                Log.e("Settings", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
        }
        owner.logLocation();
    }
}
