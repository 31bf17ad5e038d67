/*
 * The click hands straight to AttendanceActivity.logout, which clears all default preferences,
 * starts LoginActivity and finishes the activity.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Handles the confirm button of an Attendance dialog.
 */
class AttendanceLogoutListener implements DialogInterface.OnClickListener
{
    final AttendanceActivity activity;

    AttendanceLogoutListener(AttendanceActivity activity)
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
