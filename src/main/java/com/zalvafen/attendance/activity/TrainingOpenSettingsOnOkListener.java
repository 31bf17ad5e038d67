package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Permanent-denial Ok button for LocationPermissionListener2's activity. It opens the app settings
 * page.
 */
class TrainingOpenSettingsOnOkListener implements DialogInterface.OnClickListener {
    final LocationPermissionListener2 listener;

    TrainingOpenSettingsOnOkListener(LocationPermissionListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        listener.activity.openAppSettings();
    }
}
