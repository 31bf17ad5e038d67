/*
 * Handles a dialog button by closing the dialog and then sending the user to the app's system
 * settings, reaching the activity through the permission listener it holds.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Cancels the dialog first, then opens app settings through the activity held by the listener.
 */
class WorkGroupSettingsDialogListener implements DialogInterface.OnClickListener {
    final WorkGroupPermissionListener listener;

    WorkGroupSettingsDialogListener(WorkGroupPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        listener.activity.openAppSettings();
    }
}
