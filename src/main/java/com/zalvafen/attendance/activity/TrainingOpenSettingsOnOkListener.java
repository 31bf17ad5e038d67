package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Permanent-denial Ok button for TrainingLeavePermissionListener's activity. It opens the app settings
 * page.
 */
class TrainingOpenSettingsOnOkListener implements DialogInterface.OnClickListener {
    final TrainingLeavePermissionListener listener;

    TrainingOpenSettingsOnOkListener(TrainingLeavePermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        listener.activity.openAppSettings();
    }
}
