/*
 * Any button index cancels the dialog and does nothing more, so this handler starts no new
 * location request.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class FamilyCareLocationDialogListener implements DialogInterface.OnClickListener
{
    final FamilyCareSubmitListener owner;

    FamilyCareLocationDialogListener(FamilyCareSubmitListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // Only closes the dialog, so the user stays on the form to try again.
        dialogInterface.cancel();
    }
}
