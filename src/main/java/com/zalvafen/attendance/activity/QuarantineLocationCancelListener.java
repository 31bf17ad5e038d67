/*
 * Button handler for the quarantine screen's location alert; it only dismisses the dialog and
 * leaves the screen open for another try.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class QuarantineLocationCancelListener implements DialogInterface.OnClickListener {

    final QuarantineSubmitClick listener;

    QuarantineLocationCancelListener(QuarantineSubmitClick listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
