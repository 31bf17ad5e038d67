/*
 * Built with a SickLeaveSubmitListener; pressing Ok cancels the dialog without retrying or reading
 * any location.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Ok handler for the no-location dialog of the sick-leave form. It only closes the dialog.
 */
class SickLeaveLocationUnavailableListener implements DialogInterface.OnClickListener {
    final SickLeaveSubmitListener listener;

    SickLeaveLocationUnavailableListener(SickLeaveSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
