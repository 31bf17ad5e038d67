/*
 * Reaches the activity through the owner's activity field instead of holding it. It cancels the
 * dialog before calling finish, so the dialog is closed before its activity ends.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Ok handler for the plain-denial dialog of WorkFromHomePermissionListener. It closes the dialog
 * and finishes that listener's activity.
 */
class WorkFromHomePermissionFinishListener implements DialogInterface.OnClickListener {
    final WorkFromHomePermissionListener owner;

    WorkFromHomePermissionFinishListener(WorkFromHomePermissionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.activity.finish();
    }
}
