/*
 * Each click validates the form, hides the keyboard, reads one location into the activity's
 * currentLocation, shows a non-cancelable progress dialog, and starts the activity's
 * SubmitAttendanceTask with eleven positional strings. Every failed check shows a dialog and
 * returns before the progress dialog appears, so nothing is sent. Missing preferences, device name
 * and device time fall back to empty or "N/A" values instead of stopping the submission.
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

/**
 * Submit button of the family care leave form. It checks the reason, the fever clinic answer and
 * the address, then rejects a missing or mock location, and sends the form through
 * SubmitAttendanceTask.
 */
class FamilyCareSubmitListener implements View.OnClickListener {

    final FamilyCareLeaveActivity activity;

    FamilyCareSubmitListener(FamilyCareLeaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // getCheckedRadioButtonId returns -1 while no fever clinic answer is selected.
        int feverClinicId = activity.feverClinicGroup.getCheckedRadioButtonId();

        // Both text fields are trimmed, so a reason or address made only of spaces counts as
        // empty.
        if (activity.reasonEditText.getText().toString().trim().equalsIgnoreCase("")
                || feverClinicId == -1
                || activity.addressEditText.getText().toString().trim().equalsIgnoreCase("")) {
            new AlertDialog.Builder(activity)
                    .setMessage("Please fill in all required fields")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new FamilyCareFieldsDialogListener(this))
                    .show();
            return;
        }
        // The keyboard is hidden only after the fields pass, so the fields dialog can appear while
        // the keyboard is still open.
        activity.hideKeyboard();

        // Read once per click and stored on the activity, so the null check, the mock check and
        // the coordinates all use the same fix.
        activity.currentLocation = activity.getLastLocation();
        if (activity.currentLocation == null) {
            new AlertDialog.Builder(activity)
                    .setMessage("Unable to detect your location. Please try again later.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new FamilyCareLocationDialogListener(this))
                    .create().show();
            return;
        }
        if (activity.currentLocation.isFromMockProvider()) {
            new AlertDialog.Builder(activity)
                    .setMessage("You are Spoofing your Location. Please stop Spoofing and try again.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new FamilyCareLocationDialogListener(this))
                    .create().show();
            return;
        }

        String reason = activity.reasonEditText.getText().toString().trim();
        // The checked id is looked up so that the chosen button's visible label is sent, not its
        // id.
        String feverClinic = ((RadioButton) activity.findViewById(feverClinicId)).getText().toString();
        String address = activity.addressEditText.getText().toString().trim();

        // A new dialog is made on every submission, and setCancelable(false) stops the user from
        // dismissing it.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Processing ...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();

        // A missing key yields "" and the submission still goes ahead. After
        // AttendanceActivity.logout clears the preferences, all three are empty.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String employeeCode = prefs.getString("EMPLOYEECODE", "");
        String deviceId = prefs.getString("DEVICEID", "");
        String token = prefs.getString("token", "");
        String deviceName = "N/A";
        try {
            deviceName = DeviceInfo.getDeviceName();
        } catch (Exception e) {
        }
        String deviceTime = "N/A";
        try {
            // No locale is given, so the default locale formats the time, and z adds the short
            // time-zone name.
            deviceTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(new Date());
        } catch (Exception e) {
        }

        // String.valueOf prints the double in Java's default form, so -18.14 becomes "-18.14".
        String longitude = String.valueOf(activity.currentLocation.getLongitude());
        String latitude = String.valueOf(activity.currentLocation.getLatitude());

        // Positional, in the order SubmitAttendanceTask reads: reason, fever clinic answer and
        // address become submission1 to submission3.
        activity.new SubmitAttendanceTask().execute(activity.attendanceType, employeeCode, token, deviceId,
                deviceName, deviceTime, longitude, latitude, reason, feverClinic, address);
    }
}
