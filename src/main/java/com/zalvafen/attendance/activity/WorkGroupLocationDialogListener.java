/*
 * Ok-button handler for the work-group "unable to detect your location" dialog; it only closes the
 * dialog and submits nothing.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkGroupLocationDialogListener implements DialogInterface.OnClickListener
{
    final WorkGroupSubmitListener owner;

    WorkGroupLocationDialogListener(WorkGroupSubmitListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }
}
