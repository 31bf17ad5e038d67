/*
 * Dialog button handler that dismisses the dialog and then finishes the status activity, closing
 * the screen.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class StatusExitListener implements DialogInterface.OnClickListener {

    final StatusActivity activity;

    StatusExitListener(StatusActivity activity){
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }

}
