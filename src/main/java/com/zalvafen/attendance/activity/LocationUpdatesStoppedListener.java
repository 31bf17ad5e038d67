package com.zalvafen.attendance.activity;

import android.util.Log;

 class LocationUpdatesStoppedListener implements b.b.a.a.f.b_2<Void> {

    final MaternityLeaveActivity activity;

    LocationUpdatesStoppedListener(MaternityLeaveActivity activity) {

        this.activity = activity;
    }

    @Override
    public void a(b.b.a.a.f.f<Void> task) {

        // The task is not inspected, so a failed stop logs the same message as a successful one.
        Log.d("Location", "Location updates stopped!");
    }
}
