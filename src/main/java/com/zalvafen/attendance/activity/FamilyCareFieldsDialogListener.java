/*
 * Every button index gives the same cancel, leaving the reason, fever clinic and address fields as
 * they were for the user to complete.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * A click only cancels the dialog; this handler runs nothing else afterwards.
 */
class FamilyCareFieldsDialogListener implements DialogInterface.OnClickListener {
    final FamilyCareSubmitListener listener;

    FamilyCareFieldsDialogListener(FamilyCareSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
