/*
 * Dialog button handler that dismisses the dialog and then finishes the annual leave activity, so
 * the button closes the screen.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class AnnualLeaveExitListener implements DialogInterface.OnClickListener {

    final AnnualLeaveActivity activity;

    AnnualLeaveExitListener(AnnualLeaveActivity activity){
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }

}
