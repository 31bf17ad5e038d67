/*
 * Treats every button index alike by cancelling the dialog. The click touches no form field and no
 * submission step.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Button handler that only closes its dialog and leaves the screen open.
 */
class AnnualLeaveFieldsDialogListener implements DialogInterface.OnClickListener {
    final AnnualLeaveSubmitClick owner;

    AnnualLeaveFieldsDialogListener(AnnualLeaveSubmitClick owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
