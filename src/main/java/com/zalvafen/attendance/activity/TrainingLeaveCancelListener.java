/*
 * Takes a TrainingLeaveSubmitListener at construction. Any click, whatever its button index,
 * simply cancels the dialog and triggers no further action.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog. The stored owner is never used.
 */
class TrainingLeaveCancelListener implements DialogInterface.OnClickListener {
    final TrainingLeaveSubmitListener owner;

    TrainingLeaveCancelListener(TrainingLeaveSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
