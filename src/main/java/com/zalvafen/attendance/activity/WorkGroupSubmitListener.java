/*
 * Click handler for the work-group submit button. It hides the keyboard, requires non-blank work
 * details and reporting time, then takes the activity's last location into pendingLocation. It
 * refuses with a non-cancelable dialog when that location is null or mocked. Otherwise it shows a
 * blocking progress dialog and starts the activity's SubmitAttendanceTask with stored identity
 * values, the device name, a timestamp, the coordinates and the two trimmed fields.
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

class WorkGroupSubmitListener implements View.OnClickListener
{
    final WorkGroupActivity activity;

    WorkGroupSubmitListener(WorkGroupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        String timeIn, deviceCode = "N/A";
        String reportingTimeText, workDetailsText;
        AlertDialog.Builder builder;
        AlertDialog alert;

        // The keyboard is hidden on every click, before validation, even when validation then
        // fails.
        activity.hideKeyboard();

        // Both inputs must hold text other than whitespace; either one empty shows the "fill in
        // all fields" alert.
        if(activity.detailsInput.getText().toString().trim().equalsIgnoreCase("") || activity.reportingInput.getText().toString().trim().equalsIgnoreCase(""))
        {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage("Please fill in all fields.").setTitle("Hmmm...").setIcon(R.drawable.ic_launcher).setCancelable(false).setPositiveButton("Okay", new WorkGroupFieldsDialogListener(this)).show();
        }
        else
        {
            // The location is held in pendingLocation so the mock check and the coordinate reads
            // use the same fix.
            activity.pendingLocation = activity.getLastLocation();
            if(activity.pendingLocation != null)
            {
                // A fix from a mock provider blocks the submission, and nothing is sent.
                if(activity.pendingLocation.isFromMockProvider() == true)
                {
                    builder = new AlertDialog.Builder(activity);
                    builder.setMessage("You are Spoofing your Location. Please stop Spoofing and try again.").setCancelable(false).setPositiveButton("Ok", new WorkGroupSpoofDialogListener(this));
                    alert = builder.create();
                    alert.show();
                }
                else
                {
                    // A non-cancelable spinner is shown before the task starts and replaces any
                    // earlier one in activity.progressDialog.
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setMessage("Processing ...");
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();

                    // Absent keys give empty strings, and those are sent as they are.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    String prefsEmpCode = prefs.getString("EMPLOYEECODE", "");
                    String deviceId = prefs.getString("DEVICEID","");
                    String empToken = prefs.getString("token","");

                    // If DeviceInfo.getDeviceName throws, deviceCode stays "N/A". If time
                    // formatting fails, "N/A" is sent as the time.
                    try{ deviceCode = DeviceInfo.getDeviceName(); }
                    catch(Exception e){}
                    // The pattern gives day/month/year, 24-hour time and zone name in the default
                    // locale.
                    try{ timeIn = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(new Date()); }
                    catch(Exception ex){ timeIn = "N/A"; }

                    workDetailsText = activity.detailsInput.getText().toString().trim();
                    reportingTimeText = activity.reportingInput.getText().toString().trim();

                    // Longitude precedes latitude in the arguments; String.valueOf(77.25) gives
                    // "77.25".
                    String longitude = String.valueOf(activity.pendingLocation.getLongitude());
                    String latitude = String.valueOf(activity.pendingLocation.getLatitude());

                    // Ten positional values: type, employee code, token, device id, device code,
                    // time, longitude, latitude, work details, then reporting time. Details come
                    // before reporting time here, so the task must read them in that order.
                    activity.new SubmitAttendanceTask().execute(activity.attendanceType, prefsEmpCode, empToken, deviceId, deviceCode, timeIn, longitude, latitude, workDetailsText, reportingTimeText);
                }
            }
            else
            {
                // With no location fix, the user is asked to try later and nothing is submitted.
                builder = new AlertDialog.Builder(activity);
                builder.setMessage("Unable to detect your location. Please try again later.").setCancelable(false).setPositiveButton("Ok", new WorkGroupLocationDialogListener(this));
                alert = builder.create();
                alert.show();
            }
        }
    }
}
