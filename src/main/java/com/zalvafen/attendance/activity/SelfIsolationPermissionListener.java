/*
 * Turns Dexter's single-permission callbacks into actions on one SelfIsolationActivity: a grant
 * starts that activity's location-settings check, and a denial raises a non-cancellable dialog
 * whose Ok handler depends on whether the system will still prompt.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Handles the Dexter result for SelfIsolationActivity's fine-location request. A grant sets
 * requestingUpdates and checks the location settings; a permanent denial leads to app settings,
 * and any other denial closes the screen.
 */
class SelfIsolationPermissionListener implements PermissionListener {

    final SelfIsolationActivity activity;

    SelfIsolationPermissionListener(SelfIsolationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Set before checkLocationSettings runs, so the flag is already true whatever that call
        // does next.
        activity.requestingUpdates = true;
        activity.checkLocationSettings();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Permanently denied means the system prompt will not appear again, so Ok leads to
        // SelfIsolationSettingsDialogListener and the app settings page.
        if (response.isPermanentlyDenied()) {
            builder.setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new SelfIsolationSettingsDialogListener(this));
        } else {
            // An ordinary denial can be asked again later; Ok goes to
            // LocationSettingsDialogListener, which is given the activity directly.
            builder.setMessage("You cannot use this app without allowing Location.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new LocationSettingsDialogListener(activity));
        }
        builder.create().show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // No rationale is shown; Dexter continues straight to the system prompt.
        token.continuePermissionRequest();
    }
}
