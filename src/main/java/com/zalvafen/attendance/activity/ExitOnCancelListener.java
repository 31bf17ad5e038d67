/*
 * Dialog button handler that cancels the dialog and then finishes the activity held by its
 * FamilyCarePermissionListener.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnClickListener {

  final FamilyCarePermissionListener listener;

  ExitOnCancelListener(FamilyCarePermissionListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    dialog.cancel();
    listener.activity.finish();
  }
}
