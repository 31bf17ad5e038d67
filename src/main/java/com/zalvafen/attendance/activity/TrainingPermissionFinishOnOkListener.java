/*
 * Cancels the dialog and only then finishes the activity, which it reaches through the listener's
 * activity field, so the dialog is closed before its owning activity ends.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Ok button after a denial. It finishes TrainingLeavePermissionListener's activity.
 */
class TrainingPermissionFinishOnOkListener implements DialogInterface.OnClickListener {
    final TrainingLeavePermissionListener listener;

    TrainingPermissionFinishOnOkListener(TrainingLeavePermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        listener.activity.finish();
    }
}
