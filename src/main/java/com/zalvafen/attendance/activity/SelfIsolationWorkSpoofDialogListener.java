/*
 * Positive button of the dialog SelfIsolationWorkSubmitListener shows for a mock-provider
 * location; the press cancels the dialog, and nothing has been sent by then.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog. The stored owner is never used.
 */
class SelfIsolationWorkSpoofDialogListener implements DialogInterface.OnClickListener {

    final SelfIsolationWorkSubmitListener owner;

    SelfIsolationWorkSpoofDialogListener(SelfIsolationWorkSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
