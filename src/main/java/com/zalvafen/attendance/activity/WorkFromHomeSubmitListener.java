/*
 * Validates the work-from-home form on submit and, when it passes, starts the activity's
 * SubmitAttendanceTask with the entered values. The keyboard is hidden first; then both task radio
 * groups, the address, an available location and a non-mocked location are checked in that order,
 * and the first failure shows a non-cancelable dialog and stops. On success the checked button
 * labels are stored on the activity, a progress dialog is shown, and identity values are read from
 * default shared preferences.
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

 class WorkFromHomeSubmitListener implements View.OnClickListener {

    final WorkFromHomeActivity activity;

    WorkFromHomeSubmitListener(WorkFromHomeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        DateFormat currentDateTime;
        Date dateSendCurrentDate;
        // Sent as "N/A" when formatting the timestamp throws.
        String currentDateTimeString = "N/A";
        // Hidden before validation, so it is also closed when a dialog follows.
        activity.hideKeyboard();
        int taskAllocatedId = activity.taskAllocatedGroup.getCheckedRadioButtonId();
        int taskUpdateId = activity.taskUpdateGroup.getCheckedRadioButtonId();

        // getCheckedRadioButtonId returns -1 when nothing is checked; both groups need a choice.
        if (taskAllocatedId == -1 || taskUpdateId == -1) {

            new AlertDialog.Builder(activity)
                    .setMessage("Please fill in all required fields")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new WorkFromHomeFieldsDialogListener(this))
                    .show();
        }
        else if (activity.addressField.getText().toString().trim().equalsIgnoreCase("")) {

            // An address that is empty after trim() gets its own message.
            new AlertDialog.Builder(activity)
                    .setMessage("Please fill in your address.")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new AddressRequiredDialogListener(this))
                    .show();
        }
        else {

            // Stored on the activity; null when no location has been stored or restored yet.
            activity.currentLocation = activity.getLastKnownLocation();

            if (activity.currentLocation != null) {

                // Locations from a mock provider are refused with a warning.
                if (activity.currentLocation.isFromMockProvider()) {

                    AlertDialog.Builder locationErrorDialog = new AlertDialog.Builder(activity);
                    locationErrorDialog.setMessage("You are Spoofing your Location. Please stop Spoofing and try again.")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new SpoofWarningDialogListener(this));
                    AlertDialog errorDialog = locationErrorDialog.create();
                    errorDialog.show();
                }
                else {

                    // Neither id is -1 here, so each lookup returns the checked button in the
                    // layout.
                    RadioButton taskAllocatedRadioButton = (RadioButton) activity.findViewById(taskAllocatedId);
                    RadioButton taskUpdateRadioButton = (RadioButton) activity.findViewById(taskUpdateId);

                    String employeeId;
                    String deviceId;
                    String token;
                    // Kept on the activity rather than in locals, then passed again as arguments 9
                    // and 10 below.
                    activity.taskAllocatedText = taskAllocatedRadioButton.getText().toString();
                    activity.taskUpdateText = taskUpdateRadioButton.getText().toString();

                    // Stored on the activity so SubmitAttendanceTask.onPostExecute can dismiss it;
                    // non-cancelable, so the user waits for the reply.
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setMessage("Processing ...");
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();

                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    // Absent keys give empty strings; after a forbidden reply cleared the store,
                    // employee code, device id and token are all sent empty.
                    employeeId = prefs.getString("EMPLOYEECODE", "");
                    deviceId = prefs.getString("DEVICEID", "");
                    token = prefs.getString("token", "");
                    String deviceInfo = "N/A";

                    try {
                        deviceInfo = DeviceInfo.getDeviceName();
                    } catch (Exception e) {
                        // keep the default value
                    }

                    try {
                        // The zone is the device's short zone name.
                        currentDateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z");
                        dateSendCurrentDate = new Date();
                        // The formatter uses the default locale, so digits and zone text follow
                        // the device settings.
                        currentDateTimeString = currentDateTime.format(dateSendCurrentDate);
                    } catch (Exception e) {
                        // keep the default value
                    }

                    String address = activity.addressField.getText().toString().trim();
                    // String.valueOf(double) gives the shortest exact form, e.g. 12.5 becomes
                    // "12.5".
                    String longitude = String.valueOf(activity.currentLocation.getLongitude());
                    String latitude = String.valueOf(activity.currentLocation.getLatitude());

                    // Position matters: 0 type, 1 employee code, 2 token, 3 device id, 4 device
                    // name, 5 time, 6 longitude, 7 latitude, then the address and the two task
                    // labels as 8 to 10, which the task sends as submission1 to submission3.
                    activity.new SubmitAttendanceTask().execute(activity.attendanceType, employeeId,
                            token, deviceId, deviceInfo, currentDateTimeString, longitude, latitude,
                            address, activity.taskAllocatedText, activity.taskUpdateText);
                }
            }
            else {

                // With no location nothing is sent and no progress dialog appears; the user
                // retries after dismissing.
                AlertDialog.Builder locationErrorDialog = new AlertDialog.Builder(activity);
                locationErrorDialog.setMessage("Unable to detect your location. Please try again later.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new LocationUnavailableDialogListener(this));
                AlertDialog errorDialog = locationErrorDialog.create();
                errorDialog.show();
            }
        }
    }

}
