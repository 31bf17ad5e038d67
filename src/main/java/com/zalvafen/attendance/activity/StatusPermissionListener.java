/*
 * Reacts to the result of a single runtime permission request for the status screen, made through
 * the Dexter library. A grant marks the activity as requesting updates and starts location
 * updates. A denial shows a non-cancelable alert. Its button goes to a settings handler when the
 * denial is permanent, or otherwise to a handler that finishes the activity. A rationale request
 * just continues the request.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

class StatusPermissionListener implements PermissionListener {

    final StatusActivity activity;

    StatusPermissionListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // user has allowed permissions
        activity.requestingUpdates = true;
        // The flag is set first, so it is already true while startLocationUpdates runs.
        activity.startLocationUpdates();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // user has denied permissions
        if (response.isPermanentlyDenied()){
            // After a permanent denial the system no longer shows the permission prompt, so the
            // message points the user to turning Location on for the app.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new StatusPermissionSettingsListener(this))
                    .create();
            dialog.show();
        }else {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("You cannot use this app without allowing Location.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new StatusPermissionExitListener(this))
                    .create();
            dialog.show();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // continue the request without showing a rationale
        token.continuePermissionRequest();
    }

}
