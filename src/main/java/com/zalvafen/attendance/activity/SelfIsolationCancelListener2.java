package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the stored listener is never used.
 */
class SelfIsolationCancelListener2 implements DialogInterface.OnClickListener {
    final SubmitClickListener2 activity;

    SelfIsolationCancelListener2(SubmitClickListener2 activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
