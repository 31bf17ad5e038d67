/*
 * Click handler for the self-isolation form's submit button. It requires a choice in all five
 * radio groups and a non-blank address, then takes the activity's last location and refuses to
 * send when there is none or it comes from a mock provider; each refusal is a non-cancelable
 * dialog. On success it shows a blocking progress dialog, gathers stored identity values, the
 * device name, a timestamp and the coordinates, and passes them with the chosen answers' labels to
 * the activity's SubmitAttendanceTask.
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

class SelfIsolationSubmitListener implements View.OnClickListener
{
    final SelfIsolationActivity activity;

    SelfIsolationSubmitListener(SelfIsolationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // deviceCode keeps "N/A" if DeviceInfo.getDeviceName throws.
        String timeIn, deviceCode = "N/A";
        int selectedFacility, selectedCall, selectedClearance, selectedClinic, selectedSwab;
        String selectedClearanceText, selectedCallText, selectedClinicText, selectedSwabText, selectedFacilityText, selectedAddressText;

        // getCheckedRadioButtonId returns -1 while a group has no selection, and the check below
        // relies on that.
        selectedCall = activity.calledRadioGroup.getCheckedRadioButtonId();
        selectedSwab = activity.swabbedRadioGroup.getCheckedRadioButtonId();
        selectedClearance = activity.clearanceRadioGroup.getCheckedRadioButtonId();
        selectedClinic = activity.feverClinicRadioGroup.getCheckedRadioButtonId();
        selectedFacility = activity.facilityRadioGroup.getCheckedRadioButtonId();

        if((selectedCall == -1) || (selectedSwab == -1) || (selectedClearance == -1) || (selectedClinic == -1) || (selectedFacility == -1))
        {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage("Please fill in all required fields").setTitle("Hmmm...").setIcon(R.drawable.ic_launcher).setCancelable(false).setPositiveButton("Okay", new SelfIsolationFieldsDialogListener(this)).show();
        }
        else
        {
            // After trim, whitespace-only input counts as empty; comparing with an empty string is
            // only an emptiness test.
            if(activity.addressField.getText().toString().trim().equalsIgnoreCase(""))
            {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage("Please fill in all required fields").setTitle("Hmmm...").setIcon(R.drawable.ic_launcher).setCancelable(false).setPositiveButton("Okay", new SelfIsolationAddressDialogListener(this)).show();
            }
            else
            {
                // The keyboard is hidden only after validation passes, so it stays open while the
                // user corrects fields.
                activity.hideKeyboard();
                // The location is stored on the activity so the mock check and the coordinate
                // reads below use the same fix.
                activity.currentLocation = activity.getLastLocation();
                if(activity.currentLocation != null)
                {
                    // A fix from a mock provider blocks the submission entirely, and nothing is
                    // sent.
                    if(activity.currentLocation.isFromMockProvider() == true)
                    {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("You are Spoofing your Location. Please stop Spoofing and try again.").setCancelable(false).setPositiveButton("Ok", new SelfIsolationSpoofDialogListener(this));
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else
                    {
                        // The checked ids are looked up as RadioButtons, and their visible labels,
                        // not the ids, are what gets submitted.
                        RadioButton selectedFacilityButton = (RadioButton) activity.findViewById(selectedFacility);
                        RadioButton selectedCallButton = (RadioButton) activity.findViewById(selectedCall);
                        RadioButton selectedClearanceButton = (RadioButton) activity.findViewById(selectedClearance);
                        RadioButton selectedClinicButton = (RadioButton) activity.findViewById(selectedClinic);
                        RadioButton selectedSwabButton = (RadioButton) activity.findViewById(selectedSwab);

                        selectedCallText = selectedCallButton.getText().toString();
                        selectedSwabText = selectedSwabButton.getText().toString();
                        selectedClearanceText = selectedClearanceButton.getText().toString();
                        selectedClinicText = selectedClinicButton.getText().toString();
                        selectedFacilityText = selectedFacilityButton.getText().toString();
                        selectedAddressText = activity.addressField.getText().toString().trim();

                        // The spinner cannot be cancelled by the user and replaces any dialog held
                        // earlier in activity.progressDialog.
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setMessage("Processing ...");
                        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        activity.progressDialog.setIndeterminate(true);
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.show();

                        // Missing keys give empty strings, so the submission still goes ahead
                        // without stored login data.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        String prefsEmpCode = prefs.getString("EMPLOYEECODE", "");
                        String deviceId = prefs.getString("DEVICEID","");
                        String empToken = prefs.getString("token","");

                        try{ deviceCode = DeviceInfo.getDeviceName(); }
                        catch(Exception e){}
                        // The pattern gives day/month/year, 24-hour time and zone name in the
                        // default locale.
                        try{ timeIn = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(new Date()); }
                        catch(Exception ex){ timeIn = "N/A"; }

                        // String.valueOf keeps the double's digits, so longitude 77.25 becomes
                        // "77.25"; longitude is passed before latitude.
                        String longitude = String.valueOf(activity.currentLocation.getLongitude());
                        String latitude = String.valueOf(activity.currentLocation.getLatitude());

                        // Fourteen positional values: type, employee code, token, device id,
                        // device code, time, longitude, latitude, then the call, swab, clearance,
                        // clinic and facility labels and the address. The task must read them in
                        // this order.
                        activity.new SubmitAttendanceTask().execute(activity.attendanceType, prefsEmpCode, empToken, deviceId, deviceCode, timeIn, longitude, latitude, selectedCallText, selectedSwabText, selectedClearanceText, selectedClinicText, selectedFacilityText, selectedAddressText);
                    }
                }
                else
                {
                    // Null means no fix is available, so the user is asked to try again later
                    // instead of submitting without coordinates.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Unable to detect your location. Please try again later.").setCancelable(false).setPositiveButton("Ok", new SelfIsolationLocationDialogListener(this));
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }
}
