/*
 * Receives location updates for TrainingLeaveActivity. It stores the newest fix in
 * lastKnownLocation and the arrival time in lastUpdatedOn, then calls logLocation.
 */
package com.zalvafen.attendance.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

class TrainingLeaveLocationCallback extends LocationCallback {

  final TrainingLeaveActivity activity;

  TrainingLeaveLocationCallback(TrainingLeaveActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLocationResult(LocationResult locationResult) {
    super.onLocationResult(locationResult);
    activity.lastKnownLocation = locationResult.getLastLocation();
    // A time-only format in the default locale, so lastUpdatedOn holds no date.
    activity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
    activity.logLocation();
  }
}
