package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkFromOfficeSpoofCancelListener implements DialogInterface.OnClickListener {

    final WorkFromOfficeSubmitClick activity;

    WorkFromOfficeSpoofCancelListener(WorkFromOfficeSubmitClick activity) {
        this.activity = activity;
    }

    /**
     * Closes the spoofing warning only. The form stays open for another attempt.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
