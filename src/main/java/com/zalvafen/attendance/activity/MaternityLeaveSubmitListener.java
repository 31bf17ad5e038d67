/*
 * A click checks the trimmed address, then reads one location into the activity's currentLocation.
 * A null location, or one from a mock provider, shows a dialog and stops. Otherwise a
 * non-cancelable progress dialog opens and the activity's SubmitAttendanceTask receives nine
 * positional strings. Stored preferences, device name and device time fall back to empty or "N/A"
 * rather than blocking the submission.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalvafen.attendance.R;
import com.zalvafen.attendance.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Click handler for the attendance submit button. It checks the address and the current location
 * before anything is sent.
 */
class MaternityLeaveSubmitListener implements View.OnClickListener {
    final MaternityLeaveActivity activity;

    MaternityLeaveSubmitListener(MaternityLeaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Declared ahead of the checks but read only when a submission goes ahead.
        String deviceTime = "N/A";
        // The keyboard is hidden first so that any dialog shown below is not covered by it.
        this.activity.hideKeyboard();
        // A blank or whitespace-only address stops the submission before any location is read.
        if (this.activity.addressField.getText().toString().trim().equalsIgnoreCase("")) {
            // The dialog is not cancelable, so Okay is the only way to close it.
            new AlertDialog.Builder(this.activity).setMessage("Please fill in your address.").setTitle("Hmmm...").setIcon(R.drawable.ic_launcher).setCancelable(false).setPositiveButton("Okay", new MaternityLeaveAddressDialogListener(this)).show();
            return;
        }
        // The location is read once and stored on the activity, so every check below uses the same
        // reading.
        this.activity.currentLocation = this.activity.getLocation();
        // A null reading skips to the final else branch, which shows the location dialog and sends
        // nothing.
        if (this.activity.currentLocation != null) {
            // Reject positions reported by a mock location provider
            if (this.activity.currentLocation.isFromMockProvider()) {
                new AlertDialog.Builder(this.activity).setMessage("You are Spoofing your Location. Please stop Spoofing and try again.").setCancelable(false).setPositiveButton("Ok", new MaternityLeaveSpoofDialogListener(this)).create().show();
                return;
            }
            // This dialog cannot be cancelled and is shown before the task starts, so the user
            // cannot tap submit again while a request is running.
            this.activity.progressDialog = new ProgressDialog(this.activity);
            this.activity.progressDialog.setMessage("Processing ...");
            this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.activity.progressDialog.setIndeterminate(true);
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();
            // Missing preferences become empty strings, so a blank employee code or token is still
            // sent instead of stopping here.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.activity);
            // FamilyCareSubmitListener reads these same keys. AttendanceActivity.logout clears
            // them along with every other default preference.
            String empCode = settings.getString("EMPLOYEECODE", "");
            String deviceId = settings.getString("DEVICEID", "");
            String token = settings.getString("token", "");
            // If reading device info throws, the value sent is "N/A".
            String deviceInfo = "N/A";
            try {
                deviceInfo = DeviceInfo.getDeviceName();
            } catch (Exception e) {
            }
            // If formatting throws, the device time keeps its "N/A" default.
            try {
                // No locale is given, so the formatter uses the default locale, and z appends the
                // short time-zone name.
                deviceTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(new Date());
            } catch (Exception e) {
            }
            // Both coordinates come from the same stored reading checked above.
            String longitude = String.valueOf(this.activity.currentLocation.getLongitude());
            String latitude = String.valueOf(this.activity.currentLocation.getLatitude());
            // The values are passed by position: category, employee code, token, device id, device
            // info, device time, longitude, latitude, trimmed address. Longitude comes before
            // latitude.
            this.activity.new SubmitAttendanceTask().execute(new String[]{this.activity.attendanceType, empCode, token, deviceId, deviceInfo, deviceTime, longitude, latitude, this.activity.addressField.getText().toString().trim()});
        } else {
            // Nothing is sent. Once the dialog is closed, the user can tap submit to read the
            // location again.
            new AlertDialog.Builder(this.activity).setMessage("Unable to detect your location. Please try again later.").setCancelable(false).setPositiveButton("Ok", new MaternityLeaveLocationDialogListener(this)).create().show();
        }
    }
}
