/*
 * Dialog button handler used by the status permission listener; it dismisses the dialog and
 * finishes the status activity held by that listener.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class StatusPermissionExitListener implements DialogInterface.OnClickListener{

    final StatusPermissionListener owner;

    StatusPermissionExitListener(StatusPermissionListener owner){
        this.owner = owner;
    }


    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.activity.finish();
    }

}
