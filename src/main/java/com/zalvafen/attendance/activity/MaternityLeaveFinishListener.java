/*
 * Ok handler for MaternityLeavePermissionListener's non-permanent denial dialog: it cancels the
 * dialog, then finishes the activity held in that listener's owner field.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class MaternityLeaveFinishListener implements DialogInterface.OnClickListener {
    final MaternityLeavePermissionListener owner;

    MaternityLeaveFinishListener(MaternityLeavePermissionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.owner.finish();
    }
}
