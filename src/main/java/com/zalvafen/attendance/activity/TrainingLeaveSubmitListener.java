/*
 * Checks run in a fixed order: venue details when the mode is "Face to Face", then training
 * details and dates, then a fresh last-known location that must exist and not come from a mock
 * provider. On success it shows a non-cancelable progress dialog held in activity.progressDialog.
 * It then gathers the stored credentials, device name, timestamp and coordinates and passes eleven
 * strings to SubmitTask.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalvafen.attendance.R;
import com.zalvafen.attendance.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Click handler for the training leave submit button. It checks the form and the current location,
 * then starts SubmitTask; any failed check shows a dialog and sends nothing.
 */
class TrainingLeaveSubmitListener implements View.OnClickListener {

  final TrainingLeaveActivity activity;

  TrainingLeaveSubmitListener(TrainingLeaveActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.hideKeyboard();
    // The selected item's text decides whether venue details are required, using the same "Face to
    // Face" label VenueSpinnerListener checks.
    String venue = activity.modeSpinner.getSelectedItem().toString();
    if(venue.equalsIgnoreCase("Face to Face")) {
      // Trimming means a field of only spaces counts as empty.
      if(activity.venueDetailsField.getText().toString().trim().equalsIgnoreCase("")) {
        new AlertDialog.Builder(activity)
          .setMessage("Please give details of venue.")
          .setTitle("Hmmm...")
          .setIcon(R.drawable.ic_launcher)
          .setCancelable(false)
          .setPositiveButton("Okay",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            })
          .show();
        // Returning here skips the later field check, so only one dialog appears.
        return;
      }
    }
    if(activity.trainingDetailsField.getText().toString().trim().equalsIgnoreCase("") ||
        activity.trainingDatesField.getText().toString().trim().equalsIgnoreCase("")) {
      new AlertDialog.Builder(activity)
        .setMessage("Please fill in all fields.")
        .setTitle("Hmmm...")
        .setIcon(R.drawable.ic_launcher)
        .setCancelable(false)
        .setPositiveButton("Okay",
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          })
        .show();
    }
    else {
      // The location is read once and kept on the activity; the null check, the mock check and the
      // coordinates below all use this same fix.
      activity.currentLocation = activity.getLastKnownLocation();
      if(activity.currentLocation == null) {
        AlertDialog.Builder builder1 =
          new AlertDialog.Builder(activity);
        builder1.setMessage("Unable to detect your location. Please try again later.")
          .setCancelable(false)
          .setPositiveButton("Ok",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            }
            );
        AlertDialog alert = builder1.create();
        alert.show();
      }
      else if(activity.currentLocation.isFromMockProvider()) {
        AlertDialog.Builder builder1 =
          new AlertDialog.Builder(activity);
        builder1.setMessage("You are Spoofing your Location. Please stop Spoofing and try again.")
          .setCancelable(false)
          .setPositiveButton("Ok",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            }
            );
        AlertDialog alert = builder1.create();
        alert.show();
      }
      else {
        if(venue.equalsIgnoreCase("Face to Face")) {
          // A face-to-face venue is sent as the label and the details joined by a semicolon, e.g.
          // "Face to Face;Room 4"; other modes are sent as the label alone.
          venue += ";" + activity.venueDetailsField.getText().toString().trim();
        }
        //Display Processing Progress Bar
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Processing ...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();

        //Fetch from Shared Preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Missing values are sent as empty strings.
        String code = sharedPreferences.getString("EMPLOYEECODE","");
        String deviceID = sharedPreferences.getString("DEVICEID","");
        String token = sharedPreferences.getString("token","");

        //Device Info
        String deviceInfo = "N/A";
        try {
          // "N/A" is kept if getDeviceName throws.
          deviceInfo = DeviceInfo.getDeviceName();
        }
        catch(Exception e) {

        }

        //Time Stamp
        String timeStamp = "N/A";
        try {
          // Gives day/month/year, then 24-hour hours:minutes:seconds and the short time-zone name,
          // formatted in the default locale.
          SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z");
          timeStamp = sdf1.format(new Date());
        }
        catch(Exception e) {

        }

        String trainingDetails = activity.trainingDetailsField.getText().toString().trim();;
        String trainingDates = activity.trainingDatesField.getText().toString().trim();

        //Location Stamp
        String longitude = String.valueOf(activity.currentLocation.getLongitude());
        String latitude = String.valueOf(activity.currentLocation.getLatitude());

        // The argument order is type, code, token, device id, device info, timestamp, longitude,
        // latitude, details, dates, venue; longitude comes before latitude.
        activity.new SubmitTask().execute(activity.attendanceType,
          code,token,deviceID,deviceInfo,timeStamp,
          longitude,latitude,trainingDetails,trainingDates,venue);
      }
    }
  }
}
