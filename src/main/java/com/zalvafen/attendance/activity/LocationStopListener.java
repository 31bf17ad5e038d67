/*
 * Completion listener for removing location updates. onComplete fires whether the removal
 * succeeded or failed, and it only writes one debug log line.
 */
package com.zalvafen.attendance.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class LocationStopListener implements OnCompleteListener<Void> {
        final FamilyCareLeaveActivity activity;
        LocationStopListener(FamilyCareLeaveActivity activity){
            this.activity = activity;
        }
        @Override
        public void onComplete(final Task<Void> task) {
            Log.d("Location", "Location updates stopped!");
        }
    }
