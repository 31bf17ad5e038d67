/*
 * Positive-button handler built with a SickLeaveSubmitListener; the which value is ignored, and
 * the only effect of a press is cancelling the dialog.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels its dialog. The stored listener is never read here.
 */
class SickLeaveSpoofDialogListener implements DialogInterface.OnClickListener {
    final SickLeaveSubmitListener listener;

    SickLeaveSpoofDialogListener(SickLeaveSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() also runs any cancel listener set on the dialog, not just a dismiss.
        dialog.cancel();
    }
}
