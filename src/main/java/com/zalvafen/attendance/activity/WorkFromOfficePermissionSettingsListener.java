/*
 * Reaches the Work from Office activity only through its WorkFromOfficePermissionListener's
 * activity field and never finishes it. The Ok click cancels the dialog and then calls
 * openAppSettings, whichever button fired.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Handles "Ok" after a permanent location denial on Work from Office.
 */
class WorkFromOfficePermissionSettingsListener implements DialogInterface.OnClickListener
{
    final WorkFromOfficePermissionListener listener;

    WorkFromOfficePermissionSettingsListener(WorkFromOfficePermissionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        // The dialog closes first, then the app's system settings page opens.
        this.listener.activity.openAppSettings();
    }
}
