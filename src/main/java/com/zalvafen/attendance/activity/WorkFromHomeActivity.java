/*
 * Screen for submitting a work-from-home attendance entry together with the device's location.
 * onCreate binds the views, builds the fused location client and a high-accuracy request, restores
 * saved location state, asks for fine location permission and wires the submit button to
 * WorkFromHomeSubmitListener. Each resume first redirects to QueryActivity or StatusActivity based
 * on shared preferences, and otherwise calls startLocationUpdates, which runs a location-settings
 * check. The submit listener validates the form, then runs SubmitAttendanceTask, which posts the
 * values in the background and, on the UI thread, stores the returned attendance status or clears
 * preferences and sends the user to log in.
 */
package com.zalvafen.attendance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.zalvafen.attendance.R;
import com.zalvafen.attendance.util.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFromHomeActivity extends Activity {

    /**
     * Created and shown by WorkFromHomeSubmitListener before a submission; every branch of
     * SubmitAttendanceTask.onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;

    SharedPreferences preferences;

    /**
     * Taken from the launching intent's attendancetype extra; used as the action bar title and
     * sent as the task's first argument.
     */
    String attendanceType = "";

    /**
     * Set by the submit listener from getLastKnownLocation just before its null and mock checks.
     */
    Location currentLocation;

    LocationRequest locationRequest;

    EditText addressField;

    /**
     * This group and taskUpdateGroup must each have a checked button before submit proceeds.
     */
    RadioGroup taskAllocatedGroup;

    RadioGroup taskUpdateGroup;

    /**
     * This and taskUpdateText hold the checked buttons' labels, written by the submit listener
     * right before they are sent.
     */
    String taskAllocatedText = "";

    String taskUpdateText = "";

    /**
     * Most recent location; survives recreation through onSaveInstanceState and restoreState, and
     * is what getLastKnownLocation returns.
     */
    Location lastLocation;

    String lastUpdatedOn;

    FusedLocationProviderClient fusedLocationClient;

    private SettingsClient settingsClient;

    /**
     * Boxed flag; initLocationServices sets it to false, so after onCreate the unboxing in
     * onPause, onResume and onSaveInstanceState never meets null.
     */
    Boolean requestingUpdates;

    /**
     * The same callback object must be passed to removeLocationUpdates to stop the updates it
     * receives.
     */
    LocationCallback locationCallback;

    /**
     * Wraps locationRequest, so the settings check tests exactly the request used for updates.
     */
    private LocationSettingsRequest locationSettingsRequest;

    private int retryCount = 0;

    /**
     * Copies each saved value only when its key is present, so a missing key keeps the default
     * from initLocationServices; a null bundle, as on first launch, changes nothing.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("is_requesting_updates")) {
                requestingUpdates = savedInstanceState.getBoolean("is_requesting_updates");
            }

            if (savedInstanceState.containsKey("last_known_location")) {
                lastLocation = savedInstanceState.getParcelable("last_known_location");
            }

            if (savedInstanceState.containsKey("last_updated_on")) {
                lastUpdatedOn = savedInstanceState.getString("last_updated_on");
            }
        }

        logLocation();
    }

    /**
     * True only for fine location; coarse permission alone gives false.
     */
    private boolean hasLocationPermission() {
        return (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * With no focused view getCurrentFocus() returns null, the call throws, and the catch turns
     * this into a no-op.
     */
    final void hideKeyboard() {

        try {
            // hide keyboard
            InputMethodManager inputManager = (InputMethodManager)
                    this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // no focused view
        }
    }

    /**
     * Must run before restoreState and before any start or stop call, since those use the clients,
     * callback and settings request created here.
     */
    private void initLocationServices() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new WorkFromHomeLocationCallback(this);

        // Default only; restoreState may overwrite it with the saved value right after.
        requestingUpdates = false;

        locationRequest = new LocationRequest();
        // Milliseconds: updates about every 10 s, but never more often than one per 5 s.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Built once and reused by every startLocationUpdates call.
        locationSettingsRequest = builder.build();
    }

    /**
     * Opens this app's details page in system settings. The data URI becomes
     * "package:com.zalvafen.attendance", so the string must match the installed package name.
     */
    final void openAppSettings() {

        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.zalvafen.attendance", null);
        i.setData(uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(i);
    }

    /**
     * Checks that device settings satisfy locationRequest; the outcome goes to
     * WorkFromHomeLocationSuccessListener or WorkFromHomeSettingsFailureListener. Passing the
     * activity scopes both listeners to it, so they are removed when the activity stops.
     */
    final void startLocationUpdates() {
        Task<LocationSettingsResponse> locationSettingsTask =
                settingsClient.checkLocationSettings(locationSettingsRequest);

        locationSettingsTask.addOnSuccessListener(this, new WorkFromHomeLocationSuccessListener(this));

        locationSettingsTask.addOnFailureListener(this, new WorkFromHomeSettingsFailureListener(this));
    }

    /**
     * Logs only when a location is held; otherwise nothing happens.
     */
    final void logLocation() {

        if (lastLocation != null) {
            Log.d("Location", "Lat: " + lastLocation.getLatitude() + ", " +
                    "Lng: " + lastLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }

    /**
     * Dexter runs the runtime permission flow for fine location and reports the outcome to
     * WorkFromHomePermissionListener.
     */
    public void requestLocationPermission() {

        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new WorkFromHomePermissionListener(this))
                .check();

    }

    /**
     * Null until a location has been stored or restored, so callers must handle null.
     */
    public Location getLastKnownLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        else {
            return null;
        }
    }

    /**
     * The views the listener reads are looked up in onCreate before this runs.
     */
    void bindSubmitButton() {

        View btnAttendanceSubmit = findViewById(R.id.btnAttendanceSubmit);
        btnAttendanceSubmit.setOnClickListener(new WorkFromHomeSubmitListener(this));
    }

    /**
     * Completion is reported to WorkFromHomeStopUpdatesListener; requires fusedLocationClient from
     * initLocationServices.
     */
    public void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new WorkFromHomeStopUpdatesListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the code the location-settings failure listeners pass to
        // startResolutionForResult; other codes are ignored.
        switch (requestCode) {

            case 100: // location settings resolution
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Agreement is only logged here; no update request is started in this
                        // branch.
                        Log.e("Location", "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e("Location", "User chose not to make required location settings changes.");
                        // Cleared so onPause skips stopping updates and onResume takes the
                        // permission path instead of startLocationUpdates.
                        requestingUpdates = false;

                        // Non-cancelable, so the dialog can be left only through Ok, handled by
                        // WorkFromHomeFinishListener.
                        AlertDialog.Builder locationErrorDialog = new AlertDialog.Builder(this);
                        locationErrorDialog.setMessage("You cannot use this app with allowing Location.")
                                .setCancelable(false)
                                .setPositiveButton("Ok",
                                        new WorkFromHomeFinishListener(this));
                        AlertDialog errorDialog = locationErrorDialog.create();
                        errorDialog.show();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workfromhome);

        // The launching intent must carry extras; without them getExtras() returns null and this
        // line throws.
        attendanceType = getIntent().getExtras().getString("attendancetype");

        getActionBar().setTitle(attendanceType);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        addressField = (EditText) findViewById(R.id.address);
        taskAllocatedGroup = (RadioGroup) findViewById(R.id.taskallocated);
        taskUpdateGroup = (RadioGroup) findViewById(R.id.taskupdate);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Order matters: location services first so restoreState can overwrite the default
        // requestingUpdates, then the permission request and button binding once views and clients
        // exist.
        initLocationServices();

        restoreState(savedInstanceState);

        requestLocationPermission();

        bindSubmitButton();
    }

    @Override
    protected void onDestroy() {

        // Updates are removed unconditionally here, unlike onPause, which checks the flag.
        requestingUpdates = false;

        stopLocationUpdates();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back hides the keyboard and finishes the activity; the event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            WorkFromHomeActivity.this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar's up arrow behaves like back.
            case android.R.id.home:
                hideKeyboard();
                WorkFromHomeActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only stops updates flagged as requested; onDestroy stops them regardless.
        if (requestingUpdates) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String queryDate = prefs.getString("QUERYDATE", "");
        String attendanceStatus = prefs.getString("attendancestatus", "");
        String emergency = prefs.getString("CAREFIJI", "");
        // Both this and ATTENDANCEDATE use dd-MM-yyyy in the default locale, so QUERYDATE must be
        // stored in that exact pattern to match today.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

        // The user stays only if QUERYDATE equals today or CAREFIJI is YES in any case; e.g. both
        // empty means redirect to QueryActivity, while CAREFIJI "yes" keeps the screen whatever
        // the date.
        if (!queryDate.equalsIgnoreCase(currentDate) && !emergency.equalsIgnoreCase("YES"))
        {
            Intent intent = new Intent();
            intent.setClass(this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.finish();
        }
        else
        {
            // Either status value, which onPostExecute stores from the server reply, sends the
            // user to StatusActivity instead, in any letter case.
            if(attendanceStatus.equalsIgnoreCase("timedout")
                    || attendanceStatus.equalsIgnoreCase("timedin"))
            {
                Intent intent = new Intent();
                intent.setClass(this, StatusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                this.finish();
            }
            else
            {
                // Updates restart only when flagged and fine permission is held; otherwise the
                // Dexter permission flow runs again on this resume.
                if (requestingUpdates && hasLocationPermission()) {
                    startLocationUpdates();
                } else {
                    requestLocationPermission();
                }

                logLocation();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys mirror those read in restoreState; a null lastLocation or lastUpdatedOn is stored
        // as null.
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("is_requesting_updates", requestingUpdates);
        savedInstanceState.putParcelable("last_known_location", lastLocation);
        savedInstanceState.putString("last_updated_on", lastUpdatedOn);
    }

    /**
     * Background submission task, created per submit by WorkFromHomeSubmitListener through
     * activity.new so it can reach the activity's progressDialog. Arguments by position: 0
     * category, 1 employee code, 2 token, 3 device id, 4 device name, 5 device time, 6 longitude,
     * 7 latitude, 8 to 10 the three submission fields.
     */
    class SubmitAttendanceTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {

            String Url = "";

            ApiClient jsonParser = new ApiClient();

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Field names are sent exactly as written, including cateogory.
            params.add(new BasicNameValuePair("cateogory", args[0]));
            params.add(new BasicNameValuePair("empcode", args[1]));
            params.add(new BasicNameValuePair("deviceid", args[3]));
            params.add(new BasicNameValuePair("device", args[4]));
            params.add(new BasicNameValuePair("devicetime", args[5]));
            params.add(new BasicNameValuePair("longitude", args[6]));
            params.add(new BasicNameValuePair("latitude", args[7]));

            // Both SDK branches add args 8 to 10 as submission1 to submission3 and use the same
            // endpoint; from WorkFromHomeSubmitListener these are the address, task-allocated text
            // and task-update text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                params.add(new BasicNameValuePair("submission1", args[8]));
                params.add(new BasicNameValuePair("submission2", args[9]));
                params.add(new BasicNameValuePair("submission3", args[10]));

                Url = "https://api.example/v10/addsubmission.php";
            }
            else
            {
                params.add(new BasicNameValuePair("submission1", args[8]));
                params.add(new BasicNameValuePair("submission2", args[9]));
                params.add(new BasicNameValuePair("submission3", args[10]));

                Url = "https://api.example/v10/addsubmission.php";
            }

            // The token, args[2], is not added as a form field; it goes to makeHttpRequest as a
            // separate argument, and the reply becomes onPostExecute's input.
            return jsonParser.makeHttpRequest(Url, params, args[2]);

        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(JSONObject json) {

            // Expects a non-null reply object from doInBackground.
            Log.d("result", json.toString());

            try
            {
                String attendanceStatus;
                String attendanceAllowTimeIn;
                String attendanceCategoryName;
                String attendanceDoneForDay;

                // A missing key throws JSONException, handled below with the same network error
                // dialog.
                String response = json.getString("response");

                if (response.equals("SUCCESS"))
                {
                    // All four values are read before any write, so a missing key aborts before
                    // preferences change.
                    attendanceStatus = json.getString("attendancestatus");
                    attendanceAllowTimeIn = json.getString("attendanceallowtimein");
                    attendanceCategoryName = json.getString("attendancecategoryname");
                    attendanceDoneForDay = json.getString("attendancedoneforday");

                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WorkFromHomeActivity.this);

                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putString("attendancestatus", attendanceStatus);
                    editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
                    editor.putString("attendancecategoryname", attendanceCategoryName);
                    editor.putString("attendancedoneforday", attendanceDoneForDay);
                    String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                    // Today's date in the same dd-MM-yyyy pattern that onResume uses for
                    // QUERYDATE.
                    editor.putString("ATTENDANCEDATE", currentDate);
                    // commit() writes synchronously, so StatusActivity started next reads the new
                    // values.
                    editor.commit();

                    progressDialog.dismiss();

                    Intent i = new Intent();
                    i.setClass(WorkFromHomeActivity.this, StatusActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                }
                else if (response.equals("forbidden")) {

                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WorkFromHomeActivity.this);

                    SharedPreferences.Editor editor = prefs.edit();
                    // Removes every stored preference, including token, EMPLOYEECODE and DEVICEID,
                    // so the next submit sends them empty.
                    editor.clear();
                    editor.commit();

                    Toast.makeText(WorkFromHomeActivity.this, "Please login again", Toast.LENGTH_LONG).show();

                    progressDialog.dismiss();

                    Intent i = new Intent();
                    i.setClass(WorkFromHomeActivity.this, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    WorkFromHomeActivity.this.finish();
                    // Zero animations together with FLAG_ACTIVITY_NO_ANIMATION make the switch to
                    // LoginActivity instant.
                    WorkFromHomeActivity.this.overridePendingTransition(0, 0);
                    return;
                }
                else if (response.equals("already"))
                {
                    // Same handling as SUCCESS: the reply carries the current status, which is
                    // stored and then shown.
                    attendanceStatus = json.getString("attendancestatus");
                    attendanceAllowTimeIn = json.getString("attendanceallowtimein");
                    attendanceCategoryName = json.getString("attendancecategoryname");
                    attendanceDoneForDay = json.getString("attendancedoneforday");

                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WorkFromHomeActivity.this);

                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putString("attendancestatus", attendanceStatus);
                    editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
                    editor.putString("attendancecategoryname", attendanceCategoryName);
                    editor.putString("attendancedoneforday", attendanceDoneForDay);
                    String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                    editor.putString("ATTENDANCEDATE", currentDate);
                    editor.commit();

                    progressDialog.dismiss();

                    Intent i = new Intent();
                    i.setClass(WorkFromHomeActivity.this, StatusActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                else {
                    // Any other response keeps this screen open with the form intact so the user
                    // can retry; the dialog can be dismissed.
                    progressDialog.dismiss();
                    new AlertDialog.Builder(WorkFromHomeActivity.this)
                            .setMessage("Unable to save your details, please check your network connection.")
                            .setTitle("Oopps...")
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(true)
                            .show();
                    return;
                }

                // Reached only after SUCCESS or already; the other branches return first.
                WorkFromHomeActivity.this.finish();

            } catch (JSONException e) {
                // A malformed or incomplete reply gets the same dialog as an unknown response, and
                // the activity stays open.
                progressDialog.dismiss();
                new AlertDialog.Builder(WorkFromHomeActivity.this)
                        .setMessage("Unable to save your details, please check your network connection.")
                        .setTitle("Oopps...")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(true)
                        .show();
            }
        }
    }

}
