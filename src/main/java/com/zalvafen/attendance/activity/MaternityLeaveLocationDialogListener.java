/*
 * Pressing any button cancels the dialog and starts no new location reading, so the user has to
 * tap submit again.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the stored listener is never used.
 */
class MaternityLeaveLocationDialogListener implements DialogInterface.OnClickListener {
    final MaternityLeaveSubmitListener listener;

    MaternityLeaveLocationDialogListener(MaternityLeaveSubmitListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
