/*
 * Turns Dexter's answer to TourOnDutyActivity's fine location request into the next step. A grant
 * sets the activity's requestingUpdates flag and hands over to its location settings check. A
 * denial shows a non-cancellable dialog with a single Ok button. A rationale request is always
 * continued, so the system prompt appears again.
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
 * Handles the Dexter result for the fine location request made by TourOnDutyActivity.
 */
class TourOnDutyPermissionListener implements PermissionListener {

    /**
     * The activity whose flag, settings check and app-settings call these callbacks use; it is
     * also the context for the denial dialogs.
     */
    final TourOnDutyActivity activity;

    TourOnDutyPermissionListener(TourOnDutyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // The flag is set first, so it is already true while the settings check runs.
        activity.requestingUpdates = true;
        // Control passes to the activity here; nothing in this listener starts location updates
        // itself.
        activity.checkLocationSettings();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Permanent denial: Ok opens app settings. Any other denial: Ok closes the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (response.isPermanentlyDenied()) {
            builder.setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The activity is not finished on this path, so it is still there
                            // after the settings screen.
                            activity.openAppSettings();
                        }
                    });
        } else {
            builder.setMessage("You cannot use this app without allowing Location.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new CancelAndFinishDialogListener(activity));
        }
        // Both branches only configure the builder, so a single create-and-show call covers either
        // message.
        builder.create().show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Goes straight to the system prompt without showing a rationale first.
        token.continuePermissionRequest();
    }
}
