/*
 * A click on any button closes this dialog by cancelling it. No submission is sent and the form
 * stays as it was.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the stored listener is never used.
 */
class MaternityLeaveSpoofDialogListener implements DialogInterface.OnClickListener {
    final MaternityLeaveSubmitListener listener;

    MaternityLeaveSpoofDialogListener(MaternityLeaveSubmitListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
