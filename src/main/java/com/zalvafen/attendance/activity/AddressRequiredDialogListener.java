/*
 * Every button index leads to the same step: the dialog is cancelled and nothing else runs, so no
 * form field or submission state changes.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Closes the "fill in your address" dialog. The form stays open so the address can be entered.
 */
class AddressRequiredDialogListener implements DialogInterface.OnClickListener {
    final WorkFromHomeSubmitListener listener;

    AddressRequiredDialogListener(WorkFromHomeSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
