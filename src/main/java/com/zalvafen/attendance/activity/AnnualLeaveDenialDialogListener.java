/*
 * Handles the Ok button of the non-permanent location denial dialog by cancelling the dialog and
 * then finishing the AnnualLeaveActivity reached through the permission listener.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class AnnualLeaveDenialDialogListener implements DialogInterface.OnClickListener
{
    final AnnualLeavePermissionListener listener;

    AnnualLeaveDenialDialogListener(AnnualLeavePermissionListener listener)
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
