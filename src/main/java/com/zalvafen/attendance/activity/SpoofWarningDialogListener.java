/*
 * Handles the Ok button of the location-spoofing warning: cancelling the dialog is its sole
 * action, leaving the form as it was.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

 class SpoofWarningDialogListener implements DialogInterface.OnClickListener {

    final WorkFromHomeSubmitListener owner;

    SpoofWarningDialogListener(WorkFromHomeSubmitListener owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        dialogInterface.cancel();
    }
}
