/*
 * Button handler bound to one SelfIsolationWorkActivity; the dialog is cancelled before the
 * activity finishes, and the which value is ignored.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog and finishes the self-isolation screen.
 */
class SelfIsolationWorkExitListener implements DialogInterface.OnClickListener {

  final SelfIsolationWorkActivity activity;

  SelfIsolationWorkExitListener(SelfIsolationWorkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    dialog.cancel();
    activity.finish();
  }
}
