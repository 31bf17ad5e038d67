/*
 * Positive button of the dialog SelfIsolationWorkSubmitListener shows when getLocation returns
 * null; pressing it cancels the dialog so the submit can be tried again.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog. The stored owner is never used.
 */
class SelfIsolationWorkLocationDialogListener implements DialogInterface.OnClickListener {

    final SelfIsolationWorkSubmitListener owner;


    SelfIsolationWorkLocationDialogListener(SelfIsolationWorkSubmitListener owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
