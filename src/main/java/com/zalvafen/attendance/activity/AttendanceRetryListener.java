package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Handles the confirm button of an Attendance dialog.
 */
class AttendanceRetryListener implements DialogInterface.OnClickListener
{
    final AttendanceActivity activity;

    AttendanceRetryListener(AttendanceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Logs the user out. The dialog is not cancelled here.
        this.activity.logout();
    }
}
