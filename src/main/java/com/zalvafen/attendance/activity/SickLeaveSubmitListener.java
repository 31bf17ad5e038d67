/*
 * Validates the sick leave form when submit is clicked and, if every check passes, starts the
 * activity's SubmitSickLeaveTask with the collected values. Checks run in a fixed order: a
 * feverClinicGroup selection, a non-blank reason and address, an available location, then a
 * location that is not mocked; the first failing check shows a dialog and stops. On success a
 * non-cancelable progress dialog is shown and stored on the activity, and the employee code,
 * device id and token are read from default shared preferences.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

 class SickLeaveSubmitListener implements View.OnClickListener {

    final SickLeaveActivity activity;

    SickLeaveSubmitListener(SickLeaveActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Stays "N/A" if formatting the timestamp below throws.
        String currentDateTimeString = "N/A";
        int feverClinicId = activity.feverClinicGroup.getCheckedRadioButtonId();

        // RadioGroup returns -1 when no button is checked.
        if (feverClinicId == -1)
        {
            new AlertDialog.Builder(activity)
                    .setMessage("Please fill in all required fields")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new SickLeaveClinicDialogListener(this))
                    .show();
        }
        else if (activity.reasonInput.getText().toString().trim().equalsIgnoreCase("")
                || activity.addressInput.getText().toString().trim().equalsIgnoreCase("")) {
            // Reached when reason or address is empty or whitespace only after trim().
            new AlertDialog.Builder(activity)
                    .setMessage("Please fill in all required fields")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new SickLeaveFieldsDialogListener(this))
                    .show();
        }
        else
        {
            // The keyboard is hidden only after the field checks pass, so it stays open while the
            // user corrects a field.
            activity.hideKeyboard();

            // Stored on the activity; null means no location is available yet and leads to the
            // error dialog below.
            activity.currentLocation = activity.getLastLocation();

            if (activity.currentLocation != null) {

                // A location from a mock provider blocks submission; the dialog's Ok handler
                // receives this listener.
                if (activity.currentLocation.isFromMockProvider()) {

                    AlertDialog.Builder locationErrorDialog = new AlertDialog.Builder(activity);
                    locationErrorDialog.setMessage("You are Spoofing your Location. Please stop Spoofing and try again.")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new SickLeaveSpoofDialogListener(this));
                    AlertDialog errorDialog = locationErrorDialog.create();
                    errorDialog.show();
                }
                else {

                    // feverClinicId is not -1 here, so the lookup finds the checked button.
                    RadioButton feverClinicRadioButton = (RadioButton) activity.findViewById(feverClinicId);

                    String reason = activity.reasonInput.getText().toString().trim();
                    String deviceId;
                    String employeeId;
                    String feverOrClinic = feverClinicRadioButton.getText().toString();
                    String attndanceType = activity.attendanceType;
                    String address = activity.addressInput.getText().toString().trim();
                    // The spinner must have a selected item; a null item would throw on
                    // toString().
                    String symptoms = activity.symptomsSpinner.getSelectedItem().toString();

                    // Kept on the activity rather than in a local, so code outside this method can
                    // dismiss it; setCancelable(false) stops back from closing it.
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setMessage("Processing ...");
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();

                    // Missing keys give empty strings, which are sent as they are.
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    employeeId = prefs.getString("EMPLOYEECODE", "");
                    deviceId = prefs.getString("DEVICEID", "");
                    String token = prefs.getString("token", "");
                    String deviceInfo = "N/A";

                    try {
                        deviceInfo = DeviceInfo.getDeviceName();
                    } catch (Exception e) {
                        // keep the default value
                    }

                    try {
                        // The zone is the device's short zone name. On any failure "N/A" is sent.
                        final DateFormat currentDateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z");
                        final Date dateSendCurrentDate = new Date();
                        currentDateTimeString = currentDateTime.format(dateSendCurrentDate);
                    } catch (Exception e) {
                        // keep the default value
                    }

                    // Coordinates are sent as String.valueOf(double), e.g. 12.5 becomes "12.5".
                    String longitude = String.valueOf(activity.currentLocation.getLongitude());
                    String latitude = String.valueOf(activity.currentLocation.getLatitude());

                    // Argument order: 0 attendance type, 1 employee code, 2 token, 3 device id, 4
                    // device name, 5 device time, 6 longitude, 7 latitude, 8 reason, 9
                    // fever/clinic text, 10 symptom, 11 address; the task reads them by these
                    // positions.
                    activity.new SubmitSickLeaveTask().execute(attndanceType, employeeId, token, deviceId,
                            deviceInfo, currentDateTimeString, longitude, latitude,
                            reason, feverOrClinic, symptoms, address);
                }
            }
            else {

                // With no location nothing is submitted; the user can only close the dialog and
                // try again.
                AlertDialog.Builder locationErrorDialog = new AlertDialog.Builder(activity);
                locationErrorDialog.setMessage("Unable to detect your location. Please try again later.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new SickLeaveLocationUnavailableListener(this));
                AlertDialog errorDialog = locationErrorDialog.create();
                errorDialog.show();
            }
        }
    }
}
