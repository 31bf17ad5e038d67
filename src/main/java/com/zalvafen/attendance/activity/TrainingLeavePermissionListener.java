/*
 * Turns Dexter's answer to TrainingLeaveActivity's fine location request into the next step. A
 * grant sets requestingUpdates and hands control to the activity's checkLocationSettings. A denial
 * shows one of two non-cancellable dialogs whose Ok handlers receive this listener rather than the
 * activity and reach the activity through its activity field. TrainingOpenSettingsOnOkListener
 * handles a permanent denial. TrainingPermissionFinishOnOkListener, which cancels the dialog and
 * finishes the activity, handles any other denial.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Handles the Dexter result for the fine location request made by TrainingLeaveActivity.
 */
class TrainingLeavePermissionListener implements PermissionListener {

    /**
     * Package-private, so the Ok handlers built with this listener can read the activity through
     * it.
     */
    final TrainingLeaveActivity activity;

    TrainingLeavePermissionListener(TrainingLeaveActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response)
    {
        // The flag is set first, so it is already true while the settings check runs.
        activity.requestingUpdates = true;
        // Control passes to the activity here; location updates are not started directly by this
        // listener.
        activity.checkLocationSettings();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response)
    {
        // check for permanent denial of permission
        if (response.isPermanentlyDenied())
        {
            // After permanent denial the system prompt no longer appears, so the user must change
            // the permission in settings.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    activity);
            // With setCancelable(false), back presses and taps outside do not dismiss the dialog;
            // only Ok closes it.
            alertDialogBuilder.setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new TrainingOpenSettingsOnOkListener(this ));

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        else
        {
            // The dialog cannot be cancelled, so only Ok closes it.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setMessage("You cannot use this app without allowing Location.")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new TrainingPermissionFinishOnOkListener(this));

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
    {
        // Goes straight to the system prompt without showing a rationale first.
        token.continuePermissionRequest();
    }
}
