package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the stored listener is never used.
 */
class SelfIsolationDismissListener implements DialogInterface.OnClickListener {
    final SubmitClickListener2 activity;

    SelfIsolationDismissListener(SubmitClickListener2 activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
