package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkFromOfficeLocationCancelListener implements DialogInterface.OnClickListener {

    final WorkFromOfficeSubmitClick activity;

    WorkFromOfficeLocationCancelListener(WorkFromOfficeSubmitClick activity) {
        this.activity = activity;
    }

    /**
     * Closes the no-location dialog only, so the user can tap submit again.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
