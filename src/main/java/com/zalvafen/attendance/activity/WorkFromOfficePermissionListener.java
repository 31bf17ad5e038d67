/*
 * Dexter callback for the work-from-office screen's single location permission request. A grant
 * sets the activity's requestingUpdates flag and hands off to its checkLocationSettings. A denial
 * shows a dialog that cannot be cancelled, whose Ok button goes to
 * WorkFromOfficePermissionSettingsListener when the denial is permanent, or to
 * WorkFromOfficeDeniedDialogListener, which closes the activity, when it is not.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Location permission listener
 *
 */

class WorkFromOfficePermissionListener implements PermissionListener
{
    final WorkFromOfficeActivity activity;

    WorkFromOfficePermissionListener(WorkFromOfficeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response)
    {
        AlertDialog.Builder builder;

        // A permanent denial means the system prompt will not be offered again, so the message
        // asks the user to turn Location on for the app.
        if (response.isPermanentlyDenied())
        {
            builder = new AlertDialog.Builder(this.activity);
            // setCancelable(false) stops back presses and outside taps from dismissing the dialog,
            // so the user must press Ok.
            builder.setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new WorkFromOfficePermissionSettingsListener(this));
        }
        else
        {
            builder = new AlertDialog.Builder(this.activity);
            builder.setMessage("You cannot use this app without allowing Location.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new WorkFromOfficeDeniedDialogListener(this));
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response)
    {
        // The flag is set before checkLocationSettings is called, so that call already sees it as
        // true.
        this.activity.requestingUpdates = true;
        this.activity.checkLocationSettings();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
    {
        // Goes straight on to the system prompt without showing any rationale of its own.
        token.continuePermissionRequest();
    }
}
