/*
 * Dialog button handler that cancels the dialog and then finishes the MaternityLeaveActivity it
 * holds, whichever button was pressed.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class MaternityLeaveExitListener implements DialogInterface.OnClickListener {
    final MaternityLeaveActivity owner;

    MaternityLeaveExitListener(MaternityLeaveActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.finish();
    }
}
