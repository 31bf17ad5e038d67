/*
 * Positive button of the dialog SelfIsolationWorkSubmitListener shows when the address field is
 * blank or whitespace; pressing it cancels the dialog so the address can be entered.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog. The stored owner is never used.
 */
class SelfIsolationWorkAddressDialogListener implements DialogInterface.OnClickListener {

    final SelfIsolationWorkSubmitListener owner;

    SelfIsolationWorkAddressDialogListener(SelfIsolationWorkSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
