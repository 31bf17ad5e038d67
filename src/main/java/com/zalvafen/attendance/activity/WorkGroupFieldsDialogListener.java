/*
 * Built around a WorkGroupSubmitListener, it treats every button index the same way by cancelling
 * the dialog, so one instance can serve any button.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * handle dialog events
 */
class WorkGroupFieldsDialogListener implements DialogInterface.OnClickListener
{
    final WorkGroupSubmitListener listener;

    WorkGroupFieldsDialogListener(WorkGroupSubmitListener listener)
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
