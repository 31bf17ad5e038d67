/*
 * Handles the Ok button of the non-permanent location denial dialog by cancelling the dialog and
 * then finishing the WorkFromOfficeActivity reached through the permission listener.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkFromOfficeDeniedDialogListener implements DialogInterface.OnClickListener
{
    final WorkFromOfficePermissionListener listener;

    WorkFromOfficeDeniedDialogListener(WorkFromOfficePermissionListener listener)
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
