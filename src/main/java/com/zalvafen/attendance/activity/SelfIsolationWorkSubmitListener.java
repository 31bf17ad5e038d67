/*
 * Validates and sends the self-isolation work form when its button is pressed. Checks run in a
 * fixed order, and each failure ends at its own non-cancellable dialog: an unchecked radio group,
 * then a blank address, then no known location, then a mock location. Only when all of them pass
 * does it read the chosen radio labels, show the activity's progress spinner, gather stored
 * credentials, device name, time and coordinates, and pass sixteen strings to the activity's
 * SubmitAttendanceTask.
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
 * Submit handler for SelfIsolationWorkActivity. It requires all seven radio groups and a non-blank
 * address, refuses mock-provider positions, then starts the submit task.
 */
class SelfIsolationWorkSubmitListener implements View.OnClickListener {


    /**
     * Every view, the location and the progress dialog are read or written through this activity.
     */
    final SelfIsolationWorkActivity activity;

    SelfIsolationWorkSubmitListener(SelfIsolationWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // These defaults are sent when reading the device name or time fails. Those failures are
        // swallowed below.
        String deviceName = "N/A";
        String devicetime = "N/A";

        // The ids read here are reused with findViewById below, so the buttons whose labels are
        // sent are the ones that passed this check.
        int selectedCalledId = activity.calledGroup.getCheckedRadioButtonId();
        int selectedSwabbedId = activity.swabbedGroup.getCheckedRadioButtonId();
        int selectedClearanceId = activity.clearanceGroup.getCheckedRadioButtonId();
        int selectedFeverClinicId = activity.feverClinicGroup.getCheckedRadioButtonId();
        int selectedFacilityId = activity.facilityGroup.getCheckedRadioButtonId();
        int selectedTaskAllocatedId = activity.taskAllocatedGroup.getCheckedRadioButtonId();
        int selectedTaskUpdateId = activity.taskUpdateGroup.getCheckedRadioButtonId();


        // getCheckedRadioButtonId returns -1 when nothing in the group is checked.
        if (selectedCalledId == -1 || selectedSwabbedId == -1 || selectedClearanceId == -1 || selectedFeverClinicId == -1
                || selectedTaskAllocatedId == -1 || selectedTaskUpdateId == -1 || selectedFacilityId == -1 ) {
            // Only Okay closes this dialog; the address is not looked at and no location is read
            // on this path.
            AlertDialog.Builder dialgBuilder = new AlertDialog.Builder(activity);
            dialgBuilder.setMessage("Please fill in all required fields").setTitle("Hmmm...").setIcon(R.drawable.ic_launcher).setCancelable(false).setPositiveButton("Okay", new SelfIsolationWorkFieldsDialogListener(this))
                    .show();

        } else {
            // An address made only of whitespace counts as empty.
            if (activity.addressField.getText().toString().trim().equalsIgnoreCase("")) {
                // Shows the same message as the radio check, so a blank address and an unchecked
                // group look alike to the user.
                AlertDialog.Builder dialgBuilder = new AlertDialog.Builder(activity);
                dialgBuilder.setMessage("Please fill in all required fields").setTitle("Hmmm...").setIcon(R.drawable.ic_launcher).setCancelable(false).setPositiveButton("Okay", new SelfIsolationWorkAddressDialogListener(this))
                        .show();
            } else {

                // The keyboard is hidden before any later dialog or the spinner appears.
                activity.hideKeyboard();
                // Null when no position is known yet. That case shows the "Unable to detect"
                // dialog and sends nothing.
                activity.currentLocation = activity.getLocation();

                if (activity.currentLocation != null) {
                    // Mock-provider positions are refused before any answers are read or the
                    // progress dialog appears.
                    if (activity.currentLocation.isFromMockProvider()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("You are Spoofing your Location. Please stop Spoofing and try again.").setCancelable(
                                false).setPositiveButton("Ok",
                                new SelfIsolationWorkSpoofDialogListener(this));
                        // Non-cancellable, so Ok is the only way to close it.
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {

                        // Each id passed the -1 check, so findViewById gets a checked button id
                        // from the current layout.
                        RadioButton rbCalled = (RadioButton) activity.findViewById(selectedCalledId);
                        RadioButton rbSwabbed = (RadioButton) activity.findViewById(selectedSwabbedId);
                        RadioButton rbClearance = (RadioButton) activity.findViewById(selectedClearanceId);
                        RadioButton rbFeverClinic = (RadioButton) activity.findViewById(selectedFeverClinicId);
                        // facilityGroup is read fifth here though it was checked last above; order
                        // in the check does not matter, but order in the task call below does.
                        RadioButton rbFacility = (RadioButton) activity.findViewById(selectedFacilityId);
                        RadioButton rbTaskAllocated = (RadioButton) activity.findViewById(selectedTaskAllocatedId);
                        RadioButton rbTaskUpdate = (RadioButton) activity.findViewById(selectedTaskUpdateId);

                        // The visible label text is what is sent, so rewording a radio button
                        // changes the value the server receives.
                        String calledSelected = rbCalled.getText().toString();
                        String swabbedSelected = rbSwabbed.getText().toString();
                        String clearanceSelected = rbClearance.getText().toString();
                        String feverClinicSelected = rbFeverClinic.getText().toString();
                        String facilitySelected = rbFacility.getText().toString();
                        // Trimmed as in the blank check, so '  abc ' is sent as 'abc'.
                        String address = activity.addressField.getText().toString().trim();
                        String taskAllocatedSelected = rbTaskAllocated.getText().toString();
                        String taskUpdateSelected = rbTaskUpdate.getText().toString();

                        // The progress dialog is stored on the activity so code outside this
                        // listener can dismiss it. The user cannot cancel it.
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setMessage("Processing ...");
                        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        activity.progressDialog.setIndeterminate(true);
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.show();

                        // Read after the spinner shows, from the same default preferences the
                        // status screen uses.
                        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        // Missing values are sent as empty strings.
                        String EMPLOYEECODE = sharedpreferences.getString("EMPLOYEECODE", "");
                        String DEVICEID = sharedpreferences.getString("DEVICEID", "");
                        String tokennum = sharedpreferences.getString("token", "");

                        try {
                            deviceName = DeviceInfo.getDeviceName();
                        } catch (Exception ex) {

                        }

                        try {
                            // The pattern uses the default locale and includes the time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z");
                            Date currentTime = new Date();
                            devicetime = sdf.format(currentTime);
                        } catch (Exception ex) {

                        }
                        // String.valueOf on a double uses scientific notation for sizes below
                        // 0.001, so a longitude of 0.00005 is sent as 5.0E-5.
                        String longitude = String.valueOf(activity.currentLocation.getLongitude());
                        // Latitude follows longitude, which is the order the task reads them in.
                        String latitude = String.valueOf(activity.currentLocation.getLatitude());


                        // These 16 values are read by position in the task, so their order must
                        // match its argument indices: token third, device id fourth, and so on.
                        activity.new SubmitAttendanceTask().execute(activity.attendanceType, EMPLOYEECODE, tokennum, DEVICEID, deviceName, devicetime,
                                longitude, latitude, calledSelected,
                                swabbedSelected, clearanceSelected,
                                feverClinicSelected, facilitySelected ,address, taskAllocatedSelected,
                                taskUpdateSelected);
                    }
                } else {
                    // Reached when getLocation returned null; the spinner has not been shown, so
                    // nothing needs dismissing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Unable to detect your location. Please try again later.").setCancelable(
                            false).setPositiveButton("Ok",
                            new SelfIsolationWorkLocationDialogListener(this));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
    }
}
