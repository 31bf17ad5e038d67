/*
 * Click handler for the tour-on-duty submit button. It hides the keyboard, requires non-blank
 * usual address, temporary address and tour days, then uses the activity's last known location. It
 * refuses with a non-cancelable dialog when there is no location or the location is mocked.
 * Otherwise it shows a blocking progress dialog and starts the activity's SubmitTask with stored
 * identity values, the device name, a timestamp, the coordinates and the three trimmed fields.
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

class TourOnDutySubmitListener implements View.OnClickListener
{
    final TourOnDutyActivity activity;

    TourOnDutySubmitListener(TourOnDutyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        String timeIn, deviceCode = "N/A";
        String usualAddressText, tempAddressText, tourDaysText;
        AlertDialog.Builder builder;
        AlertDialog alert;

        // The keyboard is hidden on every click, before validation, even when validation then
        // fails.
        activity.hideKeyboard();

        // All three fields must hold non-whitespace text. The tour days field is later sent as the
        // third submission value.
        if(activity.usualAddressField.getText().toString().trim().equalsIgnoreCase("") || activity.temporaryAddressField.getText().toString().trim().equalsIgnoreCase("") || activity.tourDaysField.getText().toString().trim().equalsIgnoreCase(""))
        {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage("Please fill in all fields.").setTitle("Hmmm...").setIcon(R.drawable.ic_launcher).setCancelable(false).setPositiveButton("Okay", new TourOnDutyFieldsDialogListener(this)).show();
        }
        else
        {
            // The location is kept on the activity so the mock check and the coordinate reads use
            // one fix.
            activity.currentLocation = activity.getLastKnownLocation();
            if(activity.currentLocation != null)
            {
                // A fix from a mock provider blocks the submission, and nothing is sent.
                if(activity.currentLocation.isFromMockProvider() == true)
                {
                    builder = new AlertDialog.Builder(activity);
                    builder.setMessage("You are Spoofing your Location. Please stop Spoofing and try again.").setCancelable(false).setPositiveButton("Ok", new TourOnDutySpoofDialogListener(this));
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

                    // The fields are read and trimmed again here, because the check above
                    // validated them without keeping the values.
                    usualAddressText = activity.usualAddressField.getText().toString().trim();
                    tempAddressText = activity.temporaryAddressField.getText().toString().trim();
                    tourDaysText = activity.tourDaysField.getText().toString().trim();

                    // Longitude comes before latitude in the arguments; String.valueOf(12.5) gives
                    // "12.5".
                    String longitude = String.valueOf(activity.currentLocation.getLongitude());
                    String latitude = String.valueOf(activity.currentLocation.getLatitude());

                    // Arguments are positional: type, employee code, token, device id, device
                    // code, time, longitude, latitude, usual address, temporary address, tour days.
                    activity.new SubmitTask().execute(activity.attendanceType, prefsEmpCode, empToken, deviceId, deviceCode, timeIn, longitude, latitude, usualAddressText, tempAddressText, tourDaysText);
                }
            }
            else
            {
                // With no location fix, the user is asked to try later and nothing is submitted.
                builder = new AlertDialog.Builder(activity);
                builder.setMessage("Unable to detect your location. Please try again later.").setCancelable(false).setPositiveButton("Ok", new TourOnDutyLocationDialogListener(this));
                alert = builder.create();
                alert.show();
            }
        }
    }
}
