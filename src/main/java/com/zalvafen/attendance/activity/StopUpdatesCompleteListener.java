/*
 * Completion callback for removing location updates from a TrainingLeaveActivity. It only logs
 * that updates stopped, and it runs whether the removal task succeeded or failed.
 */
package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class StopUpdatesCompleteListener implements OnCompleteListener<Void> {
    final TrainingLeaveActivity activity;

    StopUpdatesCompleteListener(TrainingLeaveActivity activity){
        this.activity = activity;
    }


    @Override
    public void onComplete(Task<Void> task) {
        Log.d("Location", "Location updates stopped!");
    }
}
