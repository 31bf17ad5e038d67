/*
 * The button index is ignored. finish ends SelfIsolationActivity itself, so the user leaves that
 * screen rather than returning to it.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Ok button of SelfIsolationActivity's dialogs that end the screen (location settings refused,
 * location permission denied): closes the dialog, then finishes the screen.
 */
class LocationSettingsDialogListener implements DialogInterface.OnClickListener {

    final SelfIsolationActivity activity;

    LocationSettingsDialogListener(SelfIsolationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
