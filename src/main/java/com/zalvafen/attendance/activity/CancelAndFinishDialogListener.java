/*
 * Dialog button listener that cancels the dialog and then finishes the TourOnDutyActivity it was
 * constructed with.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class CancelAndFinishDialogListener implements DialogInterface.OnClickListener {
    final TourOnDutyActivity activity;

    CancelAndFinishDialogListener(TourOnDutyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
