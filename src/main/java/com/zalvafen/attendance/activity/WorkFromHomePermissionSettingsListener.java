/*
 * Unlike WorkFromHomePermissionFinishListener, it leaves the activity running. After cancelling
 * the dialog it calls openAppSettings on the owner's activity, so the screen is still there once
 * the user leaves settings.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Ok handler for the permanently-denied dialog of WorkFromHomePermissionListener. It closes the
 * dialog and opens app settings for that listener's activity.
 */
class WorkFromHomePermissionSettingsListener implements DialogInterface.OnClickListener {
    final WorkFromHomePermissionListener owner;

    WorkFromHomePermissionSettingsListener(WorkFromHomePermissionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.activity.openAppSettings();
    }
}
