/*
 * Completion listener for removing a SelfIsolationWorkActivity's location updates; onComplete runs
 * whether the removal succeeded or failed and writes the same debug line either way.
 */
package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Only logs. The task's result is not checked.
 */
class SelfIsolationWorkStopUpdatesListener implements OnCompleteListener<Void> {

  final SelfIsolationWorkActivity activity;

  SelfIsolationWorkStopUpdatesListener(SelfIsolationWorkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete(Task<Void> task) {
    Log.d("Location", "Location updates stopped!");
  }
}
