/*
 * Each button index cancels the dialog in the same way, so the address field stays as it was for
 * the user to fill in.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the stored listener is never used.
 */
class MaternityLeaveAddressDialogListener implements DialogInterface.OnClickListener {
    final MaternityLeaveSubmitListener listener;

    MaternityLeaveAddressDialogListener(MaternityLeaveSubmitListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
