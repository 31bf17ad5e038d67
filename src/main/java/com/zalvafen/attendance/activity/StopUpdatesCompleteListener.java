package com.zalvafen.attendance.activity;

import android.util.Log;

/**
 * Only logs. The task is not inspected, so a failed stop logs the same line.
 */
class StopUpdatesCompleteListener implements b.b.a.a.f.b_2<Void> {
    final TrainingLeaveActivity activity;

    StopUpdatesCompleteListener(TrainingLeaveActivity activity){
        this.activity = activity;
    }


    @Override
    public void a(b.b.a.a.f.f<Void> task) {
        Log.d("Location", "Location updates stopped!");
    }
}
