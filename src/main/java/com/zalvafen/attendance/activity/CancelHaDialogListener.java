package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog. The stored owner is never used.
 */
class CancelHaDialogListener implements DialogInterface.OnClickListener {

    final SubmitButtonClickListener owner;

    CancelHaDialogListener(SubmitButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
