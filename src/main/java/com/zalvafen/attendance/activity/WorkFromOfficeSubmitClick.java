/*
 * Handles the submit button on the work from office screen. Details are required only when the
 * spinner shows "CUSTOMER SITE" or "OTHER". The click then asks the activity for its last known
 * location. A real, non-mock location shows a blocking spinner and starts the activity's
 * SubmitAttendanceTask. The task gets preference values, device data, coordinates and the site
 * text. A missing detail, no location or a mock location each show a non-cancelable alert instead,
 * and nothing is sent.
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

class WorkFromOfficeSubmitClick implements View.OnClickListener {

    final WorkFromOfficeActivity activity;

    WorkFromOfficeSubmitClick(WorkFromOfficeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.hideKeyboard();
        // The spinner's selected item text is matched ignoring case against the two site names
        // that need details, the same names the item listener uses to show the field.
        String selectedSite = activity.siteSpinner.getSelectedItem().toString();
        if ((selectedSite.equalsIgnoreCase("CUSTOMER SITE") || selectedSite.equalsIgnoreCase("OTHER"))
                && activity.details.getText().toString().trim().equalsIgnoreCase("")) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Please give details.")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new WorkFromOfficeDetailsCancelListener(this))
                    .create();
            dialog.show();
        } else {
            // The result is stored on the activity even when it is null or from a mock provider,
            // replacing any earlier value.
            activity.pendingLocation = activity.getLastKnownLocation();
            if (activity.pendingLocation != null) {
                if (!activity.pendingLocation.isFromMockProvider()) {
                    if (selectedSite.equalsIgnoreCase("CUSTOMER SITE") || selectedSite.equalsIgnoreCase("OTHER")) {
                        String details = activity.details.getText().toString().trim();
                        // Example: "OTHER" with details "  Warehouse 3 " becomes "OTHER;Warehouse
                        // 3", since the details are trimmed and the site keeps the spinner's text.
                        selectedSite = selectedSite + ";" + details;
                    }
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
                    // If reading the device name throws, "N/A" is sent instead.
                    try {
                        deviceName = DeviceInfo.getDeviceName();
                    } catch (Exception e) {
                    }
                    // The timestamp stays "N/A" if formatting throws; otherwise it is
                    // day/month/four-digit year and 24-hour time with the zone name.
                    String dateTime = "N/A";
                    try {
                        // The default locale and time zone are used.
                        dateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(new Date());
                    } catch (Exception e) {
                    }

                    // Longitude is read before latitude and keeps that order in the task
                    // arguments.
                    String longitude = String.valueOf(activity.pendingLocation.getLongitude());
                    String latitude = String.valueOf(activity.pendingLocation.getLatitude());

                    WorkFromOfficeActivity.SubmitAttendanceTask task = activity.new SubmitAttendanceTask();
                    // Nine positional arguments, one fewer than the annual leave and quarantine
                    // screens send; the site text, with any details, comes last.
                    task.execute(activity.attendanceType, employeeCode, token, deviceID, deviceName, dateTime, longitude, latitude, selectedSite);

                } else {
                    // mock provider, warn the user
                    AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("You are Spoofing your Location. Please stop Spoofing and try again.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new WorkFromOfficeSpoofCancelListener(this))
                            .create();
                    dialog.show();
                }
            } else {
                // Reached when the activity has no location to give; nothing is submitted, and the
                // user can tap submit again.
                AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Unable to detect your location. Please try again later.")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new WorkFromOfficeLocationCancelListener(this))
                        .create();
                dialog.show();
            }
        }
    }

}
