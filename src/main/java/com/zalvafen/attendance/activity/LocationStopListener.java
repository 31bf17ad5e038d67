package com.zalvafen.attendance.activity;

import android.util.Log;

/**
 * Runs when stopping updates completes. It only logs and never checks whether the task succeeded.
 */
class LocationStopListener implements b.b.a.a.f.b_2<Void> {
        final FamilyCareLeaveActivity activity;
        LocationStopListener(FamilyCareLeaveActivity activity){
            this.activity = activity;
        }
        @Override
        public void a(final b.b.a.a.f.f<Void> task) {
            Log.d("Location", "Location updates stopped!");
        }
    }
