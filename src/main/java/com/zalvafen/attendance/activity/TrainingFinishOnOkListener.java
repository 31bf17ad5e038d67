/*
 * Dialog button handler that cancels the dialog and then finishes the TrainingLeaveActivity it was
 * built with.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class TrainingFinishOnOkListener implements DialogInterface.OnClickListener {
    final TrainingLeaveActivity activity;

    TrainingFinishOnOkListener(TrainingLeaveActivity activity){
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
