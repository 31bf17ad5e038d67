/*
 * Button handler for the office screen's location alert; it only dismisses the dialog and leaves
 * the screen open for another try.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkFromOfficeLocationCancelListener implements DialogInterface.OnClickListener {

    final WorkFromOfficeSubmitClick listener;

    WorkFromOfficeLocationCancelListener(WorkFromOfficeSubmitClick listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
