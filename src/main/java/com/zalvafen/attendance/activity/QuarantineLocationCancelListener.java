package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Closes the no-location dialog only, so the user can try submitting again later.
 */
class QuarantineLocationCancelListener implements DialogInterface.OnClickListener {

    final QuarantineSubmitClick activity;

    QuarantineLocationCancelListener(QuarantineSubmitClick activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
