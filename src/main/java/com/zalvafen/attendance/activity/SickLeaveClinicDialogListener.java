/*
 * Positive-button handler built with a SickLeaveSubmitListener; the which value is ignored, and
 * pressing the button cancels the dialog, nothing more.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the stored listener is never used.
 */
class SickLeaveClinicDialogListener implements DialogInterface.OnClickListener {

    final SickLeaveSubmitListener listener;

    SickLeaveClinicDialogListener(SickLeaveSubmitListener listener){
        this.listener = listener;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
