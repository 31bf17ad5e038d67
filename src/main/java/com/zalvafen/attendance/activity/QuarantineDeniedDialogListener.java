/*
 * Handles the Ok button of the non-permanent location denial dialog by cancelling the dialog and
 * then finishing the QuarantineActivity reached through the permission listener.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class QuarantineDeniedDialogListener implements DialogInterface.OnClickListener
{
    final QuarantinePermissionListener listener;

    QuarantineDeniedDialogListener(QuarantinePermissionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        this.listener.activity.finish();
    }
}
