/*
 * Reaches the activity through the owner's activity field to open this app's settings page, so
 * that owner must hold a non-null activity when the button is pressed.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class AnnualLeavePermissionSettingsListener implements DialogInterface.OnClickListener{

    final AnnualLeavePermissionListener owner;

    AnnualLeavePermissionSettingsListener(AnnualLeavePermissionListener owner){
        this.owner = owner;
    }

    /**
     * Closes the dialog first, then sends the user to the app's settings to grant location.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.activity.openAppSettings();
    }

}
