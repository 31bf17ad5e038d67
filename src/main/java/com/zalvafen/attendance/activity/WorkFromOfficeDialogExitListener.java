/*
 * Dialog button handler that cancels the dialog and then finishes WorkFromOfficeActivity, so
 * pressing the button leaves that screen.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkFromOfficeDialogExitListener implements DialogInterface.OnClickListener
{
    final WorkFromOfficeActivity activity;

    WorkFromOfficeDialogExitListener(WorkFromOfficeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        this.activity.finish();
    }
}
