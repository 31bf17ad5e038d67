/*
 * Dialog button handler that closes the dialog and then finishes the AttendanceActivity it was
 * built with, so pressing the button leaves that screen.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class AttendanceExitDialogListener implements DialogInterface.OnClickListener
{
    final AttendanceActivity activity;

    AttendanceExitDialogListener(AttendanceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        activity.finish();
    }
}
