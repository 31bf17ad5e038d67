/*
 * Dialog button handler for AttendanceActivity that only cancels the clicked dialog and leaves the
 * activity running.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class AttendanceDialogCancelListener implements DialogInterface.OnClickListener
{
    final AttendanceActivity activity;

    AttendanceDialogCancelListener(AttendanceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
