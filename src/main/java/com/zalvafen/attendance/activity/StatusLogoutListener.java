/*
 * Confirm-button handler that passes control to StatusActivity.logout(). It ignores both the
 * dialog and the button index, so what happens to the screen afterwards depends entirely on
 * logout.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Handles the confirm button of a Status dialog.
 */
class StatusLogoutListener implements DialogInterface.OnClickListener
{
    final StatusActivity activity;

    StatusLogoutListener(StatusActivity activity)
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
