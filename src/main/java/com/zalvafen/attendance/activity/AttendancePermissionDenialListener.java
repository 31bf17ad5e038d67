/*
 * Ok-button handler for the dialog shown after a one-time location permission denial: it closes
 * the dialog and finishes the activity, because the screen cannot work without location.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class AttendancePermissionDenialListener implements DialogInterface.OnClickListener
{
    final AttendancePermissionListener owner;

    AttendancePermissionDenialListener(AttendancePermissionListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        owner.activity.finish();
    }
}
