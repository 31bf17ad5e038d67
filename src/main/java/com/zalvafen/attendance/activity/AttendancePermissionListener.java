/*
 * Dexter single-permission callback for AttendanceActivity. Granting sets the activity's
 * requestingLocationUpdates flag and starts its location updates. Denial shows a non-cancelable
 * dialog whose Ok button either opens app settings, after a permanent denial, or finishes the
 * activity. When Android asks for a rationale, the request continues without showing one.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

class AttendancePermissionListener implements PermissionListener
{
    final AttendanceActivity activity;

    AttendancePermissionListener(AttendanceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response)
    {
        final AlertDialog.Builder builder;
        final AlertDialog alert;

        // isPermanentlyDenied is true once the user has blocked further prompts, so asking again
        // would show no system dialog and the settings screen is the only way back.
        if(response.isPermanentlyDenied())
        {
            builder = new AlertDialog.Builder(activity);
            builder.setMessage("You cannot use this app without allowing Location. Please turn on Location for this app.").setCancelable(false).setPositiveButton("Ok", new AttendancePermanentDenialListener(this));
            alert = builder.create();
            alert.show();
        }
        else
        {
            builder = new AlertDialog.Builder(activity);
            builder.setMessage("You cannot use this app without allowing Location.").setCancelable(false).setPositiveButton("Ok", new AttendancePermissionDenialListener(this));
            alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response)
    {
        activity.requestingLocationUpdates = true;
        activity.startLocationUpdates();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
    {
        // Continuing lets the system permission prompt appear; a Dexter request left without
        // continue or cancel stays pending.
        token.continuePermissionRequest();
    }
}
