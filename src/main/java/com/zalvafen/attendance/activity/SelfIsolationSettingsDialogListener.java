/*
 * Created only by SelfIsolationPermissionListener for its permanent-denial dialog; the activity is
 * read from that listener at press time, not stored here.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Cancels the dialog first, then opens app settings through the activity the listener holds.
 */
class SelfIsolationSettingsDialogListener implements DialogInterface.OnClickListener {
    final SelfIsolationPermissionListener listener;

    SelfIsolationSettingsDialogListener(SelfIsolationPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        listener.activity.openAppSettings();
    }
}
