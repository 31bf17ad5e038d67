/*
 * Completion callback for removing TourOnDutyActivity's location updates. It only writes a debug
 * log and never inspects the task, so a failed removal logs the same message.
 */
package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Only logs once TourOnDutyActivity's location updates are removed.
 */
class TourOnDutyStopUpdatesListener implements OnCompleteListener<Void> {

    final TourOnDutyActivity activity;

    TourOnDutyStopUpdatesListener(TourOnDutyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        Log.d("Location", "Location updates stopped!");
    }
}
