/*
 * Stores the SickLeaveSubmitListener it is given under the name owner; the press cancels the
 * dialog and leaves every form value untouched.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Ok just cancels the dialog; nothing else happens.
 */
class SickLeaveFieldsDialogListener implements DialogInterface.OnClickListener
{

    final SickLeaveSubmitListener owner;

    SickLeaveFieldsDialogListener(SickLeaveSubmitListener listener)
    {
        owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }
}
