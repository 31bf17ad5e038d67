package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion handler for removing Work from Office location updates. The task's outcome is never
 * read.
 */
class WorkFromOfficeStopLocationListener implements OnCompleteListener<Void>
{
    final WorkFromOfficeActivity activity;

    WorkFromOfficeStopLocationListener(WorkFromOfficeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task)
    {
        // Logs the same message whether the task succeeded or failed.
        Log.d("Location","Location updates stopped!");
    }
}
