/*
 * Positive-button handler made with a QuarantineSubmitClick; the press cancels the dialog and does
 * nothing else, so the user can try again.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Button handler that only closes its dialog and leaves the screen open.
 */
class QuarantineReasonDialogListener implements DialogInterface.OnClickListener {
    final QuarantineSubmitClick owner;

    QuarantineReasonDialogListener(QuarantineSubmitClick owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
