/*
 * Ok-button handler for the tour-on-duty "unable to detect your location" dialog; it only closes
 * the dialog and submits nothing.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class TourOnDutyLocationDialogListener implements DialogInterface.OnClickListener
{
    final TourOnDutySubmitListener owner;

    TourOnDutyLocationDialogListener(TourOnDutySubmitListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }
}
