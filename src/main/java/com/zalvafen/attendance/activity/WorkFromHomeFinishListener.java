/*
 * Dialog button handler that cancels the dialog and finishes the WorkFromHomeActivity it was built
 * with, ignoring which button fired.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkFromHomeFinishListener implements DialogInterface.OnClickListener {
    final WorkFromHomeActivity owner;

    WorkFromHomeFinishListener(WorkFromHomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.finish();
    }
}
