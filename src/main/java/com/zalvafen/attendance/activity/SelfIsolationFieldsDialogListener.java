/*
 * Positive-button handler made with a SelfIsolationSubmitListener for one of its dialogs; pressing
 * it cancels that dialog and changes no form state.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * handle dialog events
 */
class SelfIsolationFieldsDialogListener implements DialogInterface.OnClickListener
{
    final SelfIsolationSubmitListener listener;

    SelfIsolationFieldsDialogListener(SelfIsolationSubmitListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only closes the dialog; nothing is submitted or reset.
        dialog.cancel();
    }
}
