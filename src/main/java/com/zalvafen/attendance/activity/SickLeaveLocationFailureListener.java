package com.zalvafen.attendance.activity;

import android.content.IntentSender;
import android.util.Log;

 /**
  * Same handling as the maternity handler, for SickLeaveActivity: only codes 6 and 8502 get
  * special treatment.
  */
 class SickLeaveLocationFailureListener implements b.b.a.a.f.c {

    final SickLeaveActivity activity;

    SickLeaveLocationFailureListener(SickLeaveActivity activity) {

        this.activity = activity;
    }

    @Override
    public void a(Exception e) {

        // Any other exception type fails this cast, and logLocation is then never reached.
        int statusCode = ((com.google.android.gms.common.api.b_2) e).a();
        switch (statusCode) {
            case 6: // resolvable by the user
                Log.i("Settings", "Location settings are not satisfied. Attempting to upgrade " +
                        "location settings ");
                try {
                    // Let the user resolve the settings problem.
                    com.google.android.gms.common.api.i rae = (com.google.android.gms.common.api.i) e;
                    // Request code 100 identifies this resolution when its result returns to the
                    // activity.
                    rae.a(activity, 100);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("Settings", "PendingIntent unable to execute request.");
                }
                break;
            case 8502: // cannot be changed from the app
                String errorMessage = "Location settings are inadequate, and cannot be " +
                        "fixed here. Fix in Settings.";
                // Nothing is shown to the user for this code; only the log records it.
                Log.e("Settings", errorMessage);

                break;
        }

        activity.logLocation();
    }
}
