/*
 * Handles the submit button on the annual leave screen. It checks that the reason and address are
 * filled, then asks the activity for its last location. A real, non-mock location shows a blocking
 * spinner. The click then gathers the employee code, device ID and token from default shared
 * preferences and starts the activity's SubmitAttendanceTask with the form data and coordinates.
 * Empty fields, no location or a mock location each show a non-cancelable alert instead, and
 * nothing is sent.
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

class AnnualLeaveSubmitClick implements View.OnClickListener {

    final AnnualLeaveActivity activity;

    AnnualLeaveSubmitClick(AnnualLeaveActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the UI thread; every branch ends either by starting the background task or by
     * showing a dialog, and none waits for a result.
     */
    public void onClick(View v) {
        activity.hideKeyboard();
        // Both fields are trimmed first, so input of only spaces counts as empty; comparing to an
        // empty string ignoring case works here as a plain emptiness test.
        if (activity.reasonField.getText().toString().trim().equalsIgnoreCase("")
                || activity.addressField.getText().toString().trim().equalsIgnoreCase("")) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("Please fill in all fields.")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new AnnualLeaveFieldsDialogListener(this))
                    .create();
            dialog.show();
        } else {
            // The result is stored on the activity even when it is null or comes from a mock
            // provider, replacing any earlier value.
            activity.currentLocation = activity.getLastLocation();
            if (activity.currentLocation != null) {
                if (!activity.currentLocation.isFromMockProvider()) {
                    // everything OK, start progressdialog and execute task
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setMessage("Processing ...");
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setIndeterminate(true);
                    // Not cancelable, so the back button does not dismiss the spinner; it stays
                    // until code dismisses it.
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    // A missing key falls back to an empty string, which is passed to the task as
                    // it is.
                    String employeeCode = prefs.getString("EMPLOYEECODE", "");
                    String deviceID = prefs.getString("DEVICEID", "");
                    String token = prefs.getString("token", "");
                    String deviceName = "N/A";
                    // If reading the device name throws, "N/A" is sent in its place.
                    try {
                        deviceName = DeviceInfo.getDeviceName();
                    } catch (Exception e) {
                    }
                    // Like the device name, the timestamp stays "N/A" if formatting throws;
                    // otherwise it is day/month/four-digit year and 24-hour time.
                    String dateTime = "N/A";
                    try {
                        // The default locale and time zone are used, and 'z' appends the zone name.
                        dateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(new Date());
                    } catch (Exception e) {
                    }

                    String reason = activity.reasonField.getText().toString().trim();
                    String address = activity.addressField.getText().toString().trim();

                    // Longitude is read before latitude and keeps that order in the task
                    // arguments.
                    String longitude = String.valueOf(activity.currentLocation.getLongitude());
                    String latitude = String.valueOf(activity.currentLocation.getLatitude());

                    // SubmitAttendanceTask is an inner class of the activity, so it is built
                    // through the activity instance and can reach the activity's fields.
                    AnnualLeaveActivity.SubmitAttendanceTask task = activity.new SubmitAttendanceTask();
                    // The arguments are positional, so their order must match what SubmitAttendanceTask
                    // reads. Reason comes before address.
                    task.execute(activity.attendanceType, employeeCode, token, deviceID, deviceName, dateTime, longitude, latitude, reason, address);
                } else {
                    // mock provider, warn the user
                    AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("You are Spoofing your Location. Please stop Spoofing and try again.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new AnnualLeaveSpoofDialogListener(this))
                            .create();
                    dialog.show();
                }
            } else {
                // Reached when the activity has no location to give; nothing is submitted, and the
                // user can tap submit again later.
                AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Unable to detect your location. Please try again later.")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new AnnualLeaveLocationDialogListener(this))
                        .create();
                dialog.show();
            }
        }
    }

}
