/*
 * Counterpart to StatusTimeOutListener that never calls timeOut. Whichever button index arrives,
 * the click just cancels the dialog.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Handles a Status dialog button.
 */
class StatusTimeOutCancelListener implements DialogInterface.OnClickListener
{
    final StatusActivity activity;

    StatusTimeOutCancelListener(StatusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only closes the dialog; the screen stays open.
        dialog.cancel();
    }
}
