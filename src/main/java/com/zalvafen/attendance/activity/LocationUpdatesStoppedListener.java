/*
 * Completion callback for a location-updates removal task: whatever the outcome, success or
 * failure, it only writes one debug log line.
 */
package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

 class LocationUpdatesStoppedListener implements OnCompleteListener<Void> {

    final MaternityLeaveActivity activity;

    LocationUpdatesStoppedListener(MaternityLeaveActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {

        Log.d("Location", "Location updates stopped!");
    }
}
