/*
 * Built around a WorkFromHomeSubmitListener, it cancels whatever dialog it is attached to on any
 * button, leaving the submit flow and its activity untouched.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels its dialog. The stored listener is never read in
 * onClick.
 */
class WorkFromHomeFieldsDialogListener implements DialogInterface.OnClickListener {
    final WorkFromHomeSubmitListener listener;

    WorkFromHomeFieldsDialogListener(WorkFromHomeSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
