/*
 * Ok handler for SickLeavePermissionListener's non-permanent denial dialog: it cancels the dialog,
 * then finishes the SickLeaveActivity held by that listener.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class SickLeavePermissionFinishListener implements DialogInterface.OnClickListener {
    final SickLeavePermissionListener owner;

    SickLeavePermissionFinishListener(SickLeavePermissionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.owner.finish();
    }
}
