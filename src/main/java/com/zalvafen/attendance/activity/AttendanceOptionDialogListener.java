/*
 * Okay button handler for the "Please select an option" dialog; cancelling it returns the user to
 * the radio group to pick an option.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * handle dialog events
 */
class AttendanceOptionDialogListener implements DialogInterface.OnClickListener
{
    final AttendanceOptionClickListener listener;

    AttendanceOptionDialogListener(AttendanceOptionClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
