package com.zalvafen.attendance.activity;

import android.util.Log;

/**
 * Shared by the Quarantine screen. The task's outcome is never read; it only logs.
 */
class QuarantineStopLocationListener implements b.b.a.a.f.b_2<Void>
{
    final QuarantineActivity activity;

    QuarantineStopLocationListener(QuarantineActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(b.b.a.a.f.f<Void> task)
    {
        Log.d("Location","Location updates stopped!");
    }
}
