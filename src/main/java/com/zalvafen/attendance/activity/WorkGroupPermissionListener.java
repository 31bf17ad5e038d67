/*
 * Handles Dexter's answer to WorkGroupActivity's fine location request. Unlike the other
 * permission listeners here, a grant sets requestingLocationUpdates and calls startLocationUpdates
 * directly, with no separate settings check. A denial picks a message and an Ok handler, then
 * shows a single non-cancellable dialog. The permanent-denial handler receives this listener
 * rather than the activity. A rationale request is always continued.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Handles the Dexter result for the fine location request made by WorkGroupActivity.
 */
class WorkGroupPermissionListener implements PermissionListener {

    /**
     * Package-private, so handlers built with this listener can reach the activity through it.
     */
    final WorkGroupActivity activity;

    WorkGroupPermissionListener(WorkGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Set before startLocationUpdates, so the flag is already true while that method runs.
        activity.requestingLocationUpdates = true;
        activity.startLocationUpdates();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Permanent denial: Ok opens app settings and the screen stays. Any other denial: Ok
        // finishes the screen. Neither dialog can be cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (response.isPermanentlyDenied()) {
            builder.setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new WorkGroupSettingsDialogListener(this));
        } else {
            builder.setMessage("You cannot use this app without allowing Location.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only finishes the activity; this handler does not cancel the dialog.
                            activity.finish();
                        }
                    });
        }
        // Each branch only configures the builder, so a single create-and-show call serves both
        // messages.
        builder.create().show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continues straight to the system prompt without showing a rationale.
        token.continuePermissionRequest();
    }
}
