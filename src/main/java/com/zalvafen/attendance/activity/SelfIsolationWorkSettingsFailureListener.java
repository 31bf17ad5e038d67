/*
 * Failure path of the location-settings check for a SelfIsolationWorkActivity. A fixable failure
 * launches the system resolution dialog with request code 100, so the answer comes back to that
 * activity's onActivityResult; an unfixable one only writes an error log. Either way, the
 * activity's current location is logged afterwards.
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
 * Handles a failed location-settings check for the self-isolation screen.
 */
class SelfIsolationWorkSettingsFailureListener implements OnFailureListener {

  final SelfIsolationWorkActivity activity;

  SelfIsolationWorkSettingsFailureListener(SelfIsolationWorkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(Exception e) {
    // Every failure is cast to ApiException. Any other exception type throws ClassCastException
    // here.
    int statusCode = ((ApiException) e).getStatusCode();
    // Only two status codes are acted on; any other code skips the switch and goes straight to the
    // location log.
    switch (statusCode) {
      case CommonStatusCodes.RESOLUTION_REQUIRED:
        // Location settings are not satisfied, but this can be fixed
        // by showing the user a dialog.
        Log.i("Settings", "Location settings are not satisfied. Attempting to upgrade " +
          "location settings ");

        try {
          // Show the dialog by calling startResolutionForResult().
          ResolvableApiException rae = (ResolvableApiException) e;
          // Request code 100 is passed back with the resolution result to the activity.
          rae.startResolutionForResult(activity,
            100);
        } catch (IntentSender.SendIntentException sie) {
          // A failed launch is only logged; the user sees no dialog and nothing is retried.
          Log.i("Settings", "PendingIntent unable to execute request.");
        }
        break;
      // Last case, so no break is needed; only a log line is written here.
      case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
        String errorMessage = "Location settings are inadequate, and cannot be " +
          "fixed here. Fix in Settings.";
        Log.e("Settings", errorMessage);
    }
    // Runs on every path, including status codes not handled above.
    activity.logLocation();
  }
}
