package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class AttendanceDialogCancelListener2 implements DialogInterface.OnClickListener
{
    final SubmitClickListener owner;

    AttendanceDialogCancelListener2(SubmitClickListener owner)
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
