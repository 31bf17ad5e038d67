/*
 * Completion handler for stopping location updates on the status screen; it writes one debug log
 * line whether the task succeeded or failed.
 */
package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class StatusStopUpdatesListener implements OnCompleteListener<Void> {

    final StatusActivity activity;

    StatusStopUpdatesListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        Log.d("Location", "Location updates stopped!");
    }

}
