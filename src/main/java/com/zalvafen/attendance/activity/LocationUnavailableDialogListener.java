/*
 * Handles the Ok button of the dialog shown when no location is available: it cancels the dialog
 * and does nothing else.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

 class LocationUnavailableDialogListener implements DialogInterface.OnClickListener {

    final WorkFromHomeSubmitListener owner;

    LocationUnavailableDialogListener(WorkFromHomeSubmitListener owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        dialogInterface.cancel();
    }
}
