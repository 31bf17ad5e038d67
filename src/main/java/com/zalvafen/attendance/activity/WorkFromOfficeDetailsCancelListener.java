package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkFromOfficeDetailsCancelListener implements DialogInterface.OnClickListener {

    final WorkFromOfficeSubmitClick activity;

    WorkFromOfficeDetailsCancelListener(WorkFromOfficeSubmitClick activity) {
        this.activity = activity;
    }

    /**
     * Closes the dialog only, leaving the form open so details can be entered.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
