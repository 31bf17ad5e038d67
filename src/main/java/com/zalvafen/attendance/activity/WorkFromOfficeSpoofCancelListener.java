/*
 * Button handler for the office screen's mock location alert; it only dismisses the dialog and
 * leaves the screen open.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkFromOfficeSpoofCancelListener implements DialogInterface.OnClickListener {

    final WorkFromOfficeSubmitClick listener;

    WorkFromOfficeSpoofCancelListener(WorkFromOfficeSubmitClick listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
