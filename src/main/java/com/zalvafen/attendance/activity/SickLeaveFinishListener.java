/*
 * Dialog button handler that cancels the dialog and finishes the SickLeaveActivity it was built
 * with, ignoring which button fired.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class SickLeaveFinishListener implements DialogInterface.OnClickListener {
    final SickLeaveActivity owner;

    SickLeaveFinishListener(SickLeaveActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.finish();
    }
}
