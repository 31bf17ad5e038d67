/*
 * Receives the result of a Dexter fine-location check for SickLeaveActivity. A grant sets the
 * activity's requestingUpdates flag and begins with checkLocationSettings, not with a direct
 * update request. A denial shows a dialog that cannot be cancelled. Its Ok button opens the app's
 * settings when the denial is permanent and otherwise finishes the activity. Both button handlers
 * hold this listener and reach the activity through owner.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

class SickLeavePermissionListener implements PermissionListener {
    final SickLeaveActivity owner;

    SickLeavePermissionListener(SickLeaveActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // The flag is set first, so it already reads true while the settings check runs.
        owner.requestingUpdates = true;
        owner.checkLocationSettings();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // After a permanent denial the system prompt is no longer shown, so the settings screen is
        // the only way left to grant the permission.
        if (response.isPermanentlyDenied()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new SickLeavePermissionSettingsListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setMessage("You cannot use this app without allowing Location.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new SickLeavePermissionFinishListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continuing skips any explanation and lets the system prompt show again.
        token.continuePermissionRequest();
    }
}
