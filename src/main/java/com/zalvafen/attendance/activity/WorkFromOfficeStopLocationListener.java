package com.zalvafen.attendance.activity;

import android.util.Log;

/**
 * Shared by the Work from Office screen. The task's outcome is never read.
 */
class WorkFromOfficeStopLocationListener implements b.b.a.a.f.b_2<Void>
{
    final WorkFromOfficeActivity activity;

    WorkFromOfficeStopLocationListener(WorkFromOfficeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(b.b.a.a.f.f<Void> task)
    {
        // Logs the same message whether the task succeeded or failed.
        Log.d("Location","Location updates stopped!");
    }
}
