/*
 * Handles the result of one location-permission request for FamilyCareLeaveActivity. A grant sets
 * the activity's requestingLocationUpdates flag and starts updates. A denial shows a
 * non-cancelable dialog whose only button goes to PermissionDenialListener when the denial is
 * permanent, and to ExitOnCancelListener otherwise, which finishes the activity.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

class FamilyCarePermissionListener implements PermissionListener {

  final FamilyCareLeaveActivity activity;

  FamilyCarePermissionListener(FamilyCareLeaveActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPermissionGranted(PermissionGrantedResponse response) {
    // The flag is set before startLocationUpdates runs, so it is already true during that call.
    activity.requestingLocationUpdates = true;
    activity.startLocationUpdates();
  }

  @Override
  public void onPermissionDenied(PermissionDeniedResponse response) {
    // A permanent denial means the system will not prompt again, so this message asks the user to
    // turn Location on for the app instead.
    if (response.isPermanentlyDenied()) {
      AlertDialog.Builder builder =
        new AlertDialog.Builder(activity);
      builder.setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.")
        .setCancelable(false)
        .setPositiveButton("Ok", new PermissionDenialListener(this));
      AlertDialog alert = builder.create();
      alert.show();
    } else
      {
      AlertDialog.Builder builder =
        new AlertDialog.Builder(activity);
      builder.setMessage("You cannot use this app without allowing Location.")
        .setCancelable(false)
        .setPositiveButton("Ok", new ExitOnCancelListener(this));
      AlertDialog alert = builder.create();
      alert.show();
    }
  }

  @Override
  public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
    // Continues without a rationale of its own, so the system permission prompt appears directly.
    token.continuePermissionRequest();
  }
}
