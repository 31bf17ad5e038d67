package com.zalvafen.attendance.activity;

import android.util.Log;

/**
 * Completion handler for removing location updates. It only logs, whatever the task outcome.
 */
class WorkFromHomeStopUpdatesListener implements b.b.a.a.f.b_2<Void> {
    final WorkFromHomeActivity owner;

    WorkFromHomeStopUpdatesListener(WorkFromHomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.b.a.a.f.f<Void> task) {
        Log.d("Location", "Location updates stopped!");
    }
}
