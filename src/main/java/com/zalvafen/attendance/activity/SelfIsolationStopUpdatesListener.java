/*
 * Completion handler for stopping SelfIsolationActivity's location updates; it logs the same line
 * whether the task succeeded or failed and changes no activity state.
 */
package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SelfIsolationStopUpdatesListener implements OnCompleteListener<Void>
{
    final SelfIsolationActivity activity;

    SelfIsolationStopUpdatesListener(SelfIsolationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task)
    {
        Log.d("Location", "Location updates stopped!");
    }
}
