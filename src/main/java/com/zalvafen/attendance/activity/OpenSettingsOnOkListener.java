/*
 * Dialog Ok handler that cancels the dialog, then opens the app settings page through the activity
 * held by the given SelfIsolationWorkPermissionListener.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class OpenSettingsOnOkListener implements DialogInterface.OnClickListener{
    final SelfIsolationWorkPermissionListener listener;

    OpenSettingsOnOkListener(SelfIsolationWorkPermissionListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        listener.activity.openAppSettings();
    }
}
