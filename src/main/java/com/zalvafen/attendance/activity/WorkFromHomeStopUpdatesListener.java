/*
 * Completion handler for removing WorkFromHomeActivity's location updates. It only logs, and the
 * message is the same whether the task succeeded or failed.
 */
package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class WorkFromHomeStopUpdatesListener implements OnCompleteListener<Void> {
    final WorkFromHomeActivity owner;

    WorkFromHomeStopUpdatesListener(WorkFromHomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task<Void> task) {
        Log.d("Location", "Location updates stopped!");
    }
}
