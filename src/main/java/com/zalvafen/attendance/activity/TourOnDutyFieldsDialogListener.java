/*
 * Okay-button handler for the tour-on-duty "fill in all fields" alert; it only closes the alert so
 * the user can complete the form.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class TourOnDutyFieldsDialogListener implements DialogInterface.OnClickListener
{
    final TourOnDutySubmitListener owner;

    TourOnDutyFieldsDialogListener(TourOnDutySubmitListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }
}
