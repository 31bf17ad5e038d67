/*
 * Button handler for the quarantine screen's mock location alert; it only dismisses the dialog and
 * leaves the screen open.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class QuarantineSpoofCancelListener implements DialogInterface.OnClickListener {

    final QuarantineSubmitClick listener;

    QuarantineSpoofCancelListener(QuarantineSubmitClick listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
