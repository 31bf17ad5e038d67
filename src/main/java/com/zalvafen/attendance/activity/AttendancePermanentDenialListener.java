/*
 * Ok-button handler for the dialog shown after location permission is permanently denied: it
 * closes the dialog, then opens the app settings through the owning permission listener's
 * activity.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class AttendancePermanentDenialListener implements DialogInterface.OnClickListener
{
    final AttendancePermissionListener owner;

    AttendancePermanentDenialListener(AttendancePermissionListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        owner.activity.openAppSettings();
    }
}
