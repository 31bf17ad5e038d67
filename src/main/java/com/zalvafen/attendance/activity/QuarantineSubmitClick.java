/*
 * Handles the submit button on the quarantine screen. It requires a chosen facility radio button
 * and a non-blank reason, in that order, then asks the activity for its location. A real, non-mock
 * location shows a blocking spinner. The click then gathers the employee code, device ID and token
 * from default shared preferences and starts the activity's SubmitAttendanceTask with the facility
 * label, reason and coordinates. A failed check, no location or a mock location each show a
 * non-cancelable alert instead, and nothing is sent.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import com.zalvafen.attendance.R;
import com.zalvafen.attendance.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

class QuarantineSubmitClick implements View.OnClickListener {

    final QuarantineActivity activity;

    QuarantineSubmitClick(QuarantineActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // getCheckedRadioButtonId returns -1 when no button in the group is checked, which the
        // next test relies on.
        int selectedId = activity.facilityGroup.getCheckedRadioButtonId();
        if (selectedId == -1) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Please fill in all required fields")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new QuarantineFacilityDialogListener(this))
                    .create();
            dialog.show();
        } else if (activity.reasonInput.getText().toString().trim().equalsIgnoreCase("")) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Please fill in all required fields")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new QuarantineReasonDialogListener(this))
                    .create();
            dialog.show();
        } else {
            // Unlike the annual leave and office screens, the keyboard is hidden only after both
            // checks pass, so an alert leaves it open.
            activity.hideKeyboard();
            // The result is stored on the activity even when it is null or from a mock provider,
            // replacing any earlier value.
            activity.currentLocation = activity.getLocation();
            if (activity.currentLocation != null) {
                if (!activity.currentLocation.isFromMockProvider()) {
                    // everything OK, start progressdialog and execute task
                    RadioButton selectedFacilityRadioButton = activity.findViewById(selectedId);
                    String selectedFacility = selectedFacilityRadioButton.getText().toString();
                    String reason = activity.reasonInput.getText().toString().trim();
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
                    try {
                        // If reading the device name throws, "N/A" is kept.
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
                    String longitude = String.valueOf(activity.currentLocation.getLongitude());
                    String latitude = String.valueOf(activity.currentLocation.getLatitude());

                    // SubmitAttendanceTask is an inner class of the activity, so it is built
                    // through the activity instance and can reach the activity's fields.
                    QuarantineActivity.SubmitAttendanceTask task = activity.new SubmitAttendanceTask();
                    // The arguments are positional, with facility before reason. Keep the order in
                    // line with what SubmitAttendanceTask reads.
                    task.execute(activity.attendanceType, employeeCode, token, deviceID, deviceName, dateTime, longitude, latitude, selectedFacility, reason);

                } else {
                    // mock provider, warn the user
                    AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("You are Spoofing your Location. Please stop Spoofing and try again.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new QuarantineSpoofCancelListener(this))
                            .create();
                    dialog.show();
                }
            } else {
                // Reached when the activity has no location to give; nothing is submitted, and the
                // user can tap submit again.
                AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Unable to detect your location. Please try again later.")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new QuarantineLocationCancelListener(this))
                        .create();
                dialog.show();
            }
        }
    }

}
