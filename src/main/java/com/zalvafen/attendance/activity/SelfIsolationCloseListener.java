package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the stored listener is never used.
 */
class SelfIsolationCloseListener implements DialogInterface.OnClickListener {
    final SubmitClickListener2 activity;

    SelfIsolationCloseListener(SubmitClickListener2 activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
