/*
 * Built by SelfIsolationWorkPermissionListener for its ordinary-denial dialog; the activity is
 * read through that listener's activity field when Ok is pressed, then finished.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Ok button after a non-permanent denial. It closes the screen, because the screen cannot work
 * without location.
 */
class SelfIsolationWorkFinishOnOkListener implements DialogInterface.OnClickListener {
    final SelfIsolationWorkPermissionListener listener;

    SelfIsolationWorkFinishOnOkListener(SelfIsolationWorkPermissionListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        listener.activity.finish();
    }
}
