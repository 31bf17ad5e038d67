package com.zalvafen.attendance.activity;

import android.util.Log;

/**
 * Only logs. The task's result is not checked.
 */
class SelfIsolationStopUpdatesListener implements b.b.a.a.f.b_2<Void> {

  final SelfIsolationWorkActivity activity;

  SelfIsolationStopUpdatesListener(SelfIsolationWorkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(b.b.a.a.f.f<Void> task) {
    Log.d("Location", "Location updates stopped!");
  }
}
