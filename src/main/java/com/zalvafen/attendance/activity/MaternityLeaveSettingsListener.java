/*
 * Ok handler for the permanent-denial dialog: it cancels the dialog, then opens the app's system
 * settings through the activity held by the permission listener.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class MaternityLeaveSettingsListener implements DialogInterface.OnClickListener {
    final MaternityLeavePermissionListener owner;

    MaternityLeaveSettingsListener(MaternityLeavePermissionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.owner.openAppSettings();
    }
}
