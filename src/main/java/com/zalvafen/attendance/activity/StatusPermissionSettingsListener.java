/*
 * Dialog click handler that cancels the dialog, then opens the app's system settings through the
 * activity field of the StatusPermissionListener it holds.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class StatusPermissionSettingsListener implements DialogInterface.OnClickListener{

    final StatusPermissionListener owner;

    StatusPermissionSettingsListener(StatusPermissionListener owner){
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.activity.openAppSettings();
    }

}
