package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Ok button after a denial. It finishes LocationPermissionListener2's activity.
 */
class TrainingFinishOnOkListener2 implements DialogInterface.OnClickListener {
    final LocationPermissionListener2 listener;

    TrainingFinishOnOkListener2(LocationPermissionListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        listener.activity.finish();
    }
}
