/*
 * Routes Dexter's single-permission result for a SelfIsolationWorkActivity: a grant turns on the
 * update flag and starts the location-settings check, and a denial raises one of two
 * non-cancellable dialogs. Both Ok handlers, OpenSettingsOnOkListener and
 * SelfIsolationWorkFinishOnOkListener, receive this listener rather than the activity and reach
 * the screen through its activity field.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Handles the Dexter result for SelfIsolationWorkActivity's fine-location request.
 */
class SelfIsolationWorkPermissionListener implements PermissionListener {

    /**
     * Read by the Ok handlers built here, so it stays package-visible and fixed for the listener's
     * life.
     */
    final SelfIsolationWorkActivity activity;

    SelfIsolationWorkPermissionListener(SelfIsolationWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // A permanent denial leads to the settings page, and any other denial closes the screen.
        // Neither dialog can be cancelled, so Ok is the only way out.
        if(response.isPermanentlyDenied()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Permanent denial: the system will not prompt again, so only the settings page can
            // restore the permission.
            builder.setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.").setCancelable(false).setPositiveButton("Ok", new OpenSettingsOnOkListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Ordinary denial: Ok ends the screen through SelfIsolationWorkFinishOnOkListener.
            builder.setMessage("You cannot use this app without allowing Location.").setCancelable(false).setPositiveButton("Ok", new SelfIsolationWorkFinishOnOkListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // The flag is set before the settings check so that onPause and onResume treat updates as
        // active.
        activity.requestingUpdates = true;
        activity.checkLocationSettings();

    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // No custom rationale is shown; the request simply continues to the system prompt.
        token.continuePermissionRequest();
    }
}
