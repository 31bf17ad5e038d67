/*
 * Collects a training-leave attendance entry (training details, training dates, venue details and
 * a Face to Face or Online mode) while tracking device location. onCreate binds the form and
 * spinner, builds a high-accuracy location request, restores saved location state, asks for
 * fine-location permission, then wires the submit button and fills the mode spinner. onResume
 * decides on every return whether the user may stay here or is sent to the query or status screen.
 * Permission, settings-check, stop, spinner and location events go to separate listener objects
 * that are given this activity. SubmitTask posts a prepared set of values to the attendance server
 * and routes on the reply.
 */
package com.zalvafen.attendance.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.zalvafen.attendance.font.RobotoTextView;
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

public class TrainingLeaveActivity extends Activity {

    // Location

    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Built in initLocationServices; stopLocationUpdates uses it to detach locationCallback.
     */
    FusedLocationProviderClient fusedLocationClient;
    LocationRequest locationRequest;
    private SettingsClient settingsClient;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * The same instance must reach removeLocationUpdates, because removal matches the callback
     * that was registered.
     */
    LocationCallback locationCallback;
    Location currentLocation;
    /**
     * Persisted through onSaveInstanceState under last_known_location; null when nothing has been
     * stored.
     */
    Location lastKnownLocation;
    String lastUpdatedOn;
    /**
     * Boxed flag set to false in initLocationServices and then possibly replaced by restoreState;
     * onPause and onResume branch on it.
     */
    Boolean requestingUpdates;

    private int retryCount = 0;

    // Form fields

    EditText trainingDetailsField;
    EditText trainingDatesField;
    EditText venueDetailsField;
    /**
     * Mode picker; setupSubmitButton fills it with two entries and attaches VenueSpinnerListener.
     */
    Spinner modeSpinner;
    RobotoTextView detailsLabel;

    // Dialog

    ProgressDialog progressDialog;

    // Preference

    SharedPreferences preferences;

    // Attendance type from the launching intent

    String attendanceType = "";


    /**
     * Logs the held fix and its timestamp at debug level; skipped when no location is held.
     */
    final void logLocation() {

        if (lastKnownLocation != null) {

            Log.d("Location", "Lat: " + lastKnownLocation.getLatitude() + ", Lng: " + lastKnownLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }

    /**
     * With no focused view, getCurrentFocus returns null; the catch absorbs that exception so the
     * call becomes a no-op.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

    }

    /**
     * Each value is restored only if its key is present, so a partial bundle leaves the other
     * fields untouched; a null bundle on first launch changes nothing.
     */
    private void restoreState(Bundle bundle) {


        if (bundle != null) {
            if (bundle.containsKey("is_requesting_updates")) {
                requestingUpdates = bundle.getBoolean("is_requesting_updates");
            }

            if (bundle.containsKey("last_known_location")) {
                lastKnownLocation = bundle.getParcelable("last_known_location");
            }

            if (bundle.containsKey("last_updated_on")) {
                lastUpdatedOn = bundle.getString("last_updated_on");
            }
        }


        logLocation();
    }


    /**
     * Saves the flag, the held fix and its timestamp for restoreState; putBoolean unboxes
     * requestingUpdates, which onCreate has already set.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putBoolean("is_requesting_updates", requestingUpdates);
        savedInstanceState.putParcelable("last_known_location", lastKnownLocation);
        savedInstanceState.putString("last_updated_on", lastUpdatedOn);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Updates are requested every 10000 ms (10 s) at high accuracy and may arrive as often as
     * every 5000 ms (5 s); the same request feeds locationSettingsRequest so the settings check
     * tests exactly these parameters.
     */
    private void initLocationServices() {

        // Location clients, callback and a high-accuracy settings request
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new TrainingLeaveLocationCallback(this);

        requestingUpdates = false;

        locationRequest = new LocationRequest();

        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }


    /**
     * Opens the system app-details page for the package name given here, where the user can grant
     * permissions by hand; NEW_TASK starts it as its own task.
     */
    final void openAppSettings() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", "com.zalvafen.attendance", null));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    /**
     * Runs asynchronously; the two listeners are registered with this activity so the callbacks
     * are scoped to its lifecycle.
     */
    final void checkLocationSettings() {

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(this, new TrainingLeaveSettingsSuccessListener(this));

        task.addOnFailureListener(this, new TrainingLeaveSettingsFailureListener(this));
    }


    /**
     * RESULT_OK only logs. RESULT_CANCELED clears requestingUpdates and shows a dialog that cannot
     * be cancelled by back or an outside tap; its Ok button goes to TrainingFinishOnOkListener.
     * Other codes fall through untouched.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        Log.e("Location", "User agreed to make required location settings changes.");

                        break;
                    case RESULT_CANCELED:
                        Log.e("Location", "User chose not to make required location settings changes.");
                        requestingUpdates = false;

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("You cannot use this app with allowing Location.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new TrainingFinishOnOkListener(this));

                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                }
                break;
        }
    }

    /**
     * True only while fine location is granted.
     */
    private boolean hasLocationPermission() {
        return checkSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permission outcome is delivered by Dexter to TrainingLeavePermissionListener, which
     * receives this activity.
     */
    public void requestLocationPermission() {


        Dexter.withActivity(this)
                .withPermission(permission.ACCESS_FINE_LOCATION)
                .withListener(new TrainingLeavePermissionListener(this))
                .check();
    }

    /**
     * Returns the held fix, or null when none is held.
     */
    public Location getLastKnownLocation() {
        if (lastKnownLocation != null) {
            return lastKnownLocation;
        } else {
            return null;
        }
    }

    /**
     * Uses modeSpinner, so it must run after onCreate has looked the spinner up, or the adapter
     * call throws a NullPointerException.
     */
    void setupSubmitButton() {

        View submitButton = findViewById(R.id.btnAttendanceSubmit);

        submitButton.setOnClickListener(new TrainingLeaveSubmitListener(this));


        // The spinner shows these two modes in this order; position 0 is Face to Face and position
        // 1 is Online.
        List<String> modes = new ArrayList<String>();
        modes.add("Face to Face");
        modes.add("Online");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, modes);

        // The collapsed spinner and its open drop-down use separate stock layouts.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        modeSpinner.setAdapter(dataAdapter);
        // Selection changes are handled by VenueSpinnerListener, which receives this activity.
        modeSpinner.setOnItemSelectedListener(new VenueSpinnerListener(this));

    }

    /**
     * Removal completion goes to StopUpdatesCompleteListener.
     */
    public void stopLocationUpdates() {

        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new StopUpdatesCompleteListener(this));
    }

    /**
     * Order matters: views are bound after setContentView and before setupSubmitButton, and
     * initLocationServices sets requestingUpdates to false before restoreState may replace it. The
     * launching intent must carry extras holding attendancetype, shown as the action bar title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainingleave);

        trainingDetailsField = (EditText) findViewById(R.id.trainingdetails);
        trainingDatesField = (EditText) findViewById(R.id.trainingdates);
        modeSpinner = (Spinner) findViewById(R.id.modespicker);
        detailsLabel = (RobotoTextView) findViewById(R.id.detailslabel);
        venueDetailsField = (EditText) findViewById(R.id.venuedetails);

        Bundle extras = getIntent().getExtras();
        attendanceType = extras.getString("attendancetype");

        getActionBar().setTitle(attendanceType);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        initLocationServices();
        restoreState(savedInstanceState);
        requestLocationPermission();
        setupSubmitButton();
    }

    /**
     * Clears the flag and always detaches location updates, regardless of the flag's previous
     * value.
     */
    @Override
    protected void onDestroy() {

        requestingUpdates = false;
        stopLocationUpdates();

        super.onDestroy();
    }

    /**
     * Back hides the keyboard and finishes, then still hands the event to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                hideKeyboard();
                finish();

                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The action bar up arrow mirrors back and reports the event as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Detaches updates only while requestingUpdates is true.
     */
    protected void onPause() {
        super.onPause();
        // Stop location updates while paused.

        if (requestingUpdates) stopLocationUpdates();
    }

    /**
     * Runs on every return. Access requires QUERYDATE equal to today as dd-MM-yyyy, or CAREFIJI
     * equal to YES, ignoring case; otherwise the user is sent to QueryActivity. With access, an
     * attendancestatus of timedin or timedout sends the user to StatusActivity. Any other status
     * keeps the form: settings are re-checked when updates were on and permission is held, and
     * permission is requested again otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent returnIntent;


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // If QUERYDATE and CAREFIJI are both absent, their empty defaults fail both tests and the
        // user is routed to QueryActivity.
        String querydate = preferences.getString("QUERYDATE", "");
        // Get today's date

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // The pattern keeps only the calendar day, so every moment of the same day compares equal.
        Date now = new Date();
        String currentdate = sdf.format(now);

        String attendancestatus = preferences.getString("attendancestatus", "");
        String carefiji = preferences.getString("CAREFIJI", "");


        if (querydate.equalsIgnoreCase(currentdate) || carefiji.equalsIgnoreCase("YES")) {
            if (attendancestatus.equalsIgnoreCase("timedout") || attendancestatus.equalsIgnoreCase("timedin")) {

                returnIntent = new Intent();
                returnIntent.setClass(this, StatusActivity.class);
                returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(returnIntent);
                finish();
            } else {
                // When requestingUpdates is false, each resume re-runs the permission request
                // rather than the settings check.
                if (requestingUpdates && hasLocationPermission()) {

                    checkLocationSettings();
                } else {
                    requestLocationPermission();
                }

                logLocation();
            }

        } else {

            returnIntent = new Intent();
            returnIntent.setClass(this, QueryActivity.class);
            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(returnIntent);
            finish();
        }

    }

    /**
     * Submits the training-leave entry off the main thread and acts on the JSON reply on the main
     * thread.
     */
    class SubmitTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urlData) {

            JSONObject jsonUrlStatus = null;
            final ApiClient apiClient = new ApiClient();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cateogory", urlData[0]));
            params.add(new BasicNameValuePair("empcode", urlData[1]));
            params.add(new BasicNameValuePair("deviceid", urlData[3]));
            params.add(new BasicNameValuePair("device", urlData[4]));
            params.add(new BasicNameValuePair("devicetime", urlData[5]));
            params.add(new BasicNameValuePair("longitude", urlData[6]));
            params.add(new BasicNameValuePair("latitude", urlData[7]));
            params.add(new BasicNameValuePair("submission1", urlData[8]));
            params.add(new BasicNameValuePair("submission2", urlData[9]));
            params.add(new BasicNameValuePair("submission3", urlData[10]));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                String accessToken = urlData[2];
                jsonUrlStatus = apiClient.makeHttpRequest("https://attendance.example/v10/addsubmission.php", params, accessToken);

            } else {
                String accessToken = urlData[2];
                jsonUrlStatus = apiClient.makeHttpRequest("https://attendance.example/v10/addsubmission.php", params, accessToken);
            }
            return jsonUrlStatus;
        }

        /**
         * SUCCESS and already store the returned status fields and today's date, open
         * StatusActivity and fall through to finish(). forbidden clears preferences and goes to
         * LoginActivity. Any other response, or a missing key, shows an error dialog and keeps the
         * form. progressDialog must be set before this runs, since every path dismisses it.
         */
        protected void onPostExecute(final JSONObject result) {

            Log.d("result", result.toString());

            try {
                // A missing key makes getString throw JSONException, handled by the catch below.
                String response = result.getString("response");

                if (response.equals("SUCCESS")) {
                    String attendancestatus = result.getString("attendancestatus");
                    String attendanceallowtimein = result.getString("attendanceallowtimein");
                    String attendancecategoryname = result.getString("attendancecategoryname");

                    String attendancedoneforday = result.getString("attendancedoneforday");

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TrainingLeaveActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("attendancestatus", attendancestatus);
                    editor.putString("attendanceallowtimein", attendanceallowtimein);
                    editor.putString("attendancecategoryname", attendancecategoryname);
                    editor.putString("attendancedoneforday", attendancedoneforday);

                    // Stamps ATTENDANCEDATE with the same dd-MM-yyyy form that onResume builds for
                    // today.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date now = new Date();
                    String currentdate = sdf.format(now);
                    editor.putString("ATTENDANCEDATE", currentdate);
                    // commit writes synchronously, so the stored status is in place before
                    // StatusActivity starts.
                    editor.commit();


                    progressDialog.dismiss();

                    Intent returnIntent;

                    returnIntent = new Intent();
                    returnIntent.setClass(TrainingLeaveActivity.this, StatusActivity.class);
                    returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(returnIntent);

                } else if (response.equals("forbidden")) {

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TrainingLeaveActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Removes every key in the default preferences, so status and date keys are
                    // lost along with the session.
                    editor.clear();
                    editor.commit();
                    Toast.makeText(TrainingLeaveActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                    // dismiss the dialog once done
                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(TrainingLeaveActivity.this, LoginActivity.class);

                    // Together with overridePendingTransition(0, 0) after finish, this suppresses
                    // both the opening and the closing animation.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);

                    finish();
                    TrainingLeaveActivity.this.overridePendingTransition(0, 0);
                    // Leaves before the shared finish() below.
                    return;

                } else if (response.equals("already")) {

                    // Handled identically to SUCCESS: the server's current status is saved and the
                    // status screen opened.
                    String attendancestatus = result.getString("attendancestatus");
                    String attendanceallowtimein = result.getString("attendanceallowtimein");
                    String attendancecategoryname = result.getString("attendancecategoryname");

                    String attendancedoneforday = result.getString("attendancedoneforday");

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TrainingLeaveActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("attendancestatus", attendancestatus);
                    editor.putString("attendanceallowtimein", attendanceallowtimein);
                    editor.putString("attendancecategoryname", attendancecategoryname);
                    editor.putString("attendancedoneforday", attendancedoneforday);

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date now = new Date();
                    String currentdate = sdf.format(now);
                    editor.putString("ATTENDANCEDATE", currentdate);
                    editor.commit();


                    progressDialog.dismiss();

                    Intent returnIntent;

                    returnIntent = new Intent();
                    returnIntent.setClass(TrainingLeaveActivity.this, StatusActivity.class);
                    returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(returnIntent);
                } else {
                    // dismiss the dialog once done
                    progressDialog.dismiss();

                    new AlertDialog.Builder(TrainingLeaveActivity.this)
                            .setMessage("Unable to save your details, please check your network connection.")
                            .setTitle("Oopps...")
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(true)
                            .show();
                    // The activity is not finished, so the user can dismiss the dialog and submit
                    // again.
                    return;
                }
                // Only the SUCCESS and already branches get here.
                finish();

            } catch (JSONException e) {

                // dismiss the dialog once done
                progressDialog.dismiss();


                // A reply lacking an expected key lands here; nothing has been stored, because
                // each branch reads all its keys before opening an editor, and the activity stays
                // open.
                new AlertDialog.Builder(TrainingLeaveActivity.this)
                        .setMessage("Unable to save your details, please check your network connection.")
                        .setTitle("Oopps...")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(true)
                        .show();
            }


        }
    }
}
