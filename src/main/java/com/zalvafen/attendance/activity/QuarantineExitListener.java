/*
 * Dialog button handler bound to one QuarantineActivity when it is built; any button it is
 * attached to, whatever its which value, ends that screen.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Handles the "Ok" button on a Quarantine dialog.
 */
class QuarantineExitListener implements DialogInterface.OnClickListener
{
    final QuarantineActivity activity;

    QuarantineExitListener(QuarantineActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Cancels the dialog, then finishes the Quarantine activity.
        dialog.cancel();
        this.activity.finish();
    }
}
