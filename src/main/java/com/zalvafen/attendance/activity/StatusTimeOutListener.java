/*
 * Confirm-button handler that hands control to StatusActivity.timeOut(). The dialog and button
 * index are ignored, so any change of state comes from timeOut alone.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Handles the confirm button of the Status time-out dialog.
 */
class StatusTimeOutListener implements DialogInterface.OnClickListener
{
    final StatusActivity activity;

    StatusTimeOutListener(StatusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Runs the activity's timeOut. The dialog is not cancelled here.
        this.activity.timeOut();
    }
}
