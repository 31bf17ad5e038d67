/*
 * Button handler for the office screen's missing details alert; it only dismisses the dialog so
 * the user can fill in the details.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class WorkFromOfficeDetailsCancelListener implements DialogInterface.OnClickListener {

    final WorkFromOfficeSubmitClick listener;

    WorkFromOfficeDetailsCancelListener(WorkFromOfficeSubmitClick listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
