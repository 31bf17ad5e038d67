/*
 * Completion callback for removing QuarantineActivity's location updates. It logs the same message
 * whether the task succeeded or failed, because the task is never inspected.
 */
package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class QuarantineStopLocationListener implements OnCompleteListener<Void>
{
    final QuarantineActivity activity;

    QuarantineStopLocationListener(QuarantineActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task)
    {
        Log.d("Location","Location updates stopped!");
    }
}
