/*
 * Runs the family care leave screen. It reads the leave type from the launching intent, sets up a
 * high-accuracy fused location request, and checks location permission and device location
 * settings. It also holds a background task that submits leave details and stores the server's
 * reply. Each resume first checks stored preferences and may hand off to the query or status
 * screen instead. Whether updates are requested, the last known location and its time live in
 * fields and are carried across recreation through the saved-instance bundle.
 */
package com.zalvafen.attendance.activity;

import android.Manifest;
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

public class FamilyCareLeaveActivity extends Activity {
    // location updates interval - 10sec
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    // fastest updates interval - 5 sec
    // location updates will be received if another app is requesting the locations
    // than your app can handle
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * Request code that onActivityResult matches to handle the outcome of a location-settings
     * resolution.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Boxed flag. setupLocationServices sets it to false before onPause or onResume unbox it, and
     * restoreState may replace it from the bundle.
     */
    Boolean requestingLocationUpdates;
    Location lastLocation;
    Location currentLocation;
    /**
     * Time text of the last location, logged by logLocation and saved under last_updated_on.
     */
    String lastUpdatedOn;
    FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    LocationCallback locationCallback;
    LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    EditText reasonEditText;
    EditText addressEditText;
    RadioGroup feverClinicGroup;
    private int pendingRetries = 0;
    /**
     * Leave type passed in the attendancetype extra. It is shown as the action bar title and
     * inside the reason label.
     */
    String attendanceType = "";
    ProgressDialog progressDialog;
    RobotoTextView reasonLabel;
    SharedPreferences sharedPreferences;


    /**
     * Does nothing when no location is held, so it can be called right after a restore that found
     * nothing.
     */
    final void logLocation() {
        if (lastLocation == null) {
            return;
        }

        Log.d("Location", "Lat: " + lastLocation.getLatitude() + ", Lng: " + lastLocation.getLongitude());
        Log.d("Last updated on: ", lastUpdatedOn);
    }


    /**
     * Dexter checks fine location, and the grant or denial goes to FamilyCarePermissionListener,
     * which receives this activity.
     */
    public void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new FamilyCarePermissionListener(this))
                .check();
    }

    /**
     * onResume uses this to choose between restarting updates and asking for permission again.
     */
    private boolean hasLocationPermission() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system app-details settings page for the fixed package name, passed as a package:
     * URI.
     */
    final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.zalvafen.attendance", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns the held location, or null when none is held.
     */
    public Location getLastLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        return null;
    }

    /**
     * Device settings are checked against locationSettingsRequest first. The outcome goes to the
     * success or failure listener, both tied to this activity, so the Task API drops them when it
     * stops.
     */
    final void startLocationUpdates() {

        final Task<LocationSettingsResponse> task = settingsClient
                .checkLocationSettings(locationSettingsRequest);
        task.addOnSuccessListener(this,new FamilyCareSettingsSuccessListener(this));
        task.addOnFailureListener(this,new FamilyCareSettingsFailureListener(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CHECK_SETTINGS results are handled, and other request codes pass without
        // action.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // Acceptance is only logged, and nothing is restarted here.
                    case Activity.RESULT_OK:
                        Log.e("Location", "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e("Location", "User chose not to make required location settings changes.");
                        // Refusal clears the update flag and shows a non-cancelable dialog whose
                        // Ok button finishes the activity, so the screen cannot be kept open
                        // without the settings change.
                        requestingLocationUpdates = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("You cannot use this app with allowing Location.").setCancelable(
                                false).setPositiveButton("Ok",
                                new FinishOnOkListener(this));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        break;
                }
                break;
        }
    }

    final void hideKeyboard() {
        try {
            // Any exception is caught and ignored, including the one thrown when no view has
            // focus, so hideKeyboard does not throw before finish() in the callers.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

    }


    /**
     * Copies back each key present in the bundle. Absent keys keep the values set by
     * setupLocationServices, and a null bundle on first launch changes nothing before the log.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Check savedInstanceState to see if the location updates are being requested previously
            if (savedInstanceState.containsKey("is_requesting_updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("is_requesting_updates");
            }

            // Check savedInstanceState to see if the location is stored.
            if (savedInstanceState.containsKey("last_known_location")) {
                lastLocation = savedInstanceState.getParcelable("last_known_location");
            }

            // Check savedInstanceState to see if the time when location was known last
            if (savedInstanceState.containsKey("last_updated_on")) {
                lastUpdatedOn = savedInstanceState.getString("last_updated_on");
            }
        }

        logLocation();
    }


    /**
     * Creates the fused location and settings clients and the location callback, and
     * sets the parameters for the {@link LocationRequest}.
     */
    private void setupLocationServices() {

        // These clients must exist before startLocationUpdates or stopLocationUpdates run, and
        // onCreate calls this method before either.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new FamilyCareLocationCallback(this);
        requestingLocationUpdates = false;

        // Updates are requested every 10000 ms but may arrive as often as every 5000 ms when other
        // apps request location.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings request wraps this same location request, so startLocationUpdates checks
        // the device against the same accuracy and intervals.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familycare);

        reasonEditText = (EditText) findViewById(R.id.reason);
        feverClinicGroup = (RadioGroup) findViewById(R.id.feverclinic);
        addressEditText = (EditText) findViewById(R.id.address);


        // The launching intent must carry extras with attendancetype. For example, a type X gives
        // the label "Reason for taking X".
        attendanceType = getIntent().getExtras().getString("attendancetype");
        getActionBar().setTitle(attendanceType);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        reasonLabel = (RobotoTextView) findViewById(R.id.reasonlabel);
        reasonLabel.setText("Reason for taking " + attendanceType);

        // Order matters here. Setup resets requestingLocationUpdates to false, so restoring
        // afterwards lets a saved true value survive recreation.
        setupLocationServices();
        // restore from previous instance
        restoreState(savedInstanceState);
        requestLocationPermission();


        //Submit button
        setupSubmitButton();

    }


    @Override
    protected void onDestroy() {
        // Clears the flag and removes updates unconditionally, and the removal only logs when it
        // completes.
        requestingLocationUpdates = false;
        stopLocationUpdates();
        super.onDestroy();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back hides the keyboard and finishes the activity, then still hands the event to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            hideKeyboard();
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes the screen in the same way as back.
            case android.R.id.home:
                hideKeyboard();
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Stops location updates in the activity.
     */
    public void stopLocationUpdates() {
        // Removal is asynchronous, and LocationStopListener only logs once the task completes.
        fusedLocationClient
                .removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new LocationStopListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Updates stop only while flagged as requested, and onResume restarts them under the same
        // flag.
        if (requestingLocationUpdates) {
            stopLocationUpdates();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(FamilyCareLeaveActivity.this);

        String QUERYDATE = sharedpreferences.getString("QUERYDATE", "");
        String ATTENDANCESTATUS = sharedpreferences.getString("attendancestatus", "");
        String CAREFIJI = sharedpreferences.getString("CAREFIJI", "");

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date today = new Date();
        String currentDate = dateFormat.format(today);


        // Routing runs on every resume. Unless QUERYDATE equals today's date in dd-MM-yyyy form,
        // or CAREFIJI is YES in any case, the query screen opens and this one finishes. For
        // example, a QUERYDATE saved on an earlier day differs from the current string and
        // redirects.
        if (!QUERYDATE.equalsIgnoreCase(currentDate) && !CAREFIJI.equalsIgnoreCase("YES")) {
            Intent intent = new Intent();
            intent.setClass(FamilyCareLeaveActivity.this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();


        } else {

            // With today's query settled, a stored status of timedin or timedout (any case) sends
            // the user to the status screen. This is the key SubmitAttendanceTask writes from the
            // server reply.
            if (ATTENDANCESTATUS.equalsIgnoreCase("timedout") || ATTENDANCESTATUS.equalsIgnoreCase("timedin")) {
                Intent intent = new Intent();
                intent.setClass(FamilyCareLeaveActivity.this, StatusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            } else {
                // Within {@code onPause()}, we remove location updates. Here, we resume receiving
                // location updates if the user has requested them.
                if (requestingLocationUpdates && hasLocationPermission()) {
                    startLocationUpdates();
                } else {
                    requestLocationPermission();
                }

                logLocation();
            }

        }
    }


    /**
     * Stores the location updates state, the last known location and its time in the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Keys must match those read in restoreState, and the location and time may be null.
        savedInstanceState.putBoolean("is_requesting_updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("last_known_location", lastLocation);
        savedInstanceState.putString("last_updated_on", lastUpdatedOn);
    }


    /**
     * Attaches FamilyCareSubmitListener, which gets this activity, to the submit button.
     */
    void setupSubmitButton() {
        findViewById(R.id.btnAttendanceSubmit).setOnClickListener(
                new FamilyCareSubmitListener(this)
        );
    }


    /**
     * Background asynchronous task that submits the leave details
     */
    class SubmitAttendanceTask extends AsyncTask<String, String, JSONObject> {

        /**
         * Expects at least 11 arguments in fixed positions. They are: 0 category, 1 employee code,
         * 2 token, 3 device id, 4 device, 5 device time, 6 longitude, 7 latitude, and 8 to 10 the
         * three submission texts. Fewer arguments throw ArrayIndexOutOfBoundsException.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            ApiClient jsonParser = new ApiClient();


            // getting JSON Object
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("cateogory", args[0]));
            params.add(new BasicNameValuePair("empcode", args[1]));
            params.add(new BasicNameValuePair("deviceid", args[3]));
            params.add(new BasicNameValuePair("device", args[4]));
            params.add(new BasicNameValuePair("devicetime", args[5]));
            params.add(new BasicNameValuePair("longitude", args[6]));
            params.add(new BasicNameValuePair("latitude", args[7]));
            params.add(new BasicNameValuePair("submission1", args[8]));
            params.add(new BasicNameValuePair("submission2", args[9]));
            params.add(new BasicNameValuePair("submission3", args[10]));

            JSONObject jobj = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The token is not added as a form field but is handed to ApiClient separately.
                String token = args[2];
                String urlbuilder = "https://portal.example/v10/addsubmission.php";
                jobj = jsonParser.makeHttpRequest(urlbuilder, params, token);

            } else {
                // SDK < Marshmallow
                String token = args[2];
                String urlbuilder = "https://portal.example/v10/addsubmission.php";
                jobj = jsonParser.makeHttpRequest(urlbuilder, params, token);
            }

            // Returns whatever ApiClient produced, and onPostExecute reads it on the UI thread.
            return jobj;
        }

        /**
         * After completing background task Dismiss the progress dialog *
         */
        @Override
        protected void onPostExecute(JSONObject json) {
            Log.d("result", json.toString());
            try {
                // The response field picks the branch by an exact, case-sensitive match, unlike
                // the case-insensitive checks in onResume.
                String msg = json.getString("response");

                // SUCCESS and already both store the four status fields plus today's date as
                // ATTENDANCEDATE. Both then open the status screen and reach finish() below.
                if (msg.equals("SUCCESS")) {
                    // getString throws JSONException when a field is absent, which jumps to the
                    // catch before anything is committed.
                    String ATTENDANCESTATUS = json.getString("attendancestatus");
                    String ATTENDANCEALLOWTIMEIN = json.getString("attendanceallowtimein");
                    String ATTENDANCECATEGORYNAME = json.getString("attendancecategoryname");
                    String ATTENDANCEDONEFORDAY = json.getString("attendancedoneforday");

                    SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(FamilyCareLeaveActivity.this);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("attendancestatus", ATTENDANCESTATUS);
                    editor.putString("attendanceallowtimein", ATTENDANCEALLOWTIMEIN);
                    editor.putString("attendancecategoryname", ATTENDANCECATEGORYNAME);
                    editor.putString("attendancedoneforday", ATTENDANCEDONEFORDAY);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date today = new Date();
                    String dateToStr = dateFormat.format(today);
                    editor.putString("ATTENDANCEDATE", dateToStr);
                    // commit writes synchronously, so the values are stored before the status
                    // screen is started.
                    editor.commit();


                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(FamilyCareLeaveActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);


                } else if (msg.equals("forbidden")) {
                    // forbidden wipes every stored preference, then opens the login screen without
                    // animation and returns early.
                    SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(FamilyCareLeaveActivity.this);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.clear();
                    editor.commit();

                    Toast.makeText(FamilyCareLeaveActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(FamilyCareLeaveActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                    return;

                } else if (msg.equals("already")) {

                    String ATTENDANCESTATUS = json.getString("attendancestatus");
                    String ATTENDANCEALLOWTIMEIN = json.getString("attendanceallowtimein");
                    String ATTENDANCECATEGORYNAME = json.getString("attendancecategoryname");
                    String ATTENDANCEDONEFORDAY = json.getString("attendancedoneforday");

                    SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(FamilyCareLeaveActivity.this);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("attendancestatus", ATTENDANCESTATUS);
                    editor.putString("attendanceallowtimein", ATTENDANCEALLOWTIMEIN);
                    editor.putString("attendancecategoryname", ATTENDANCECATEGORYNAME);
                    editor.putString("attendancedoneforday", ATTENDANCEDONEFORDAY);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date today = new Date();
                    String dateToStr = dateFormat.format(today);
                    editor.putString("ATTENDANCEDATE", dateToStr);
                    editor.commit();

                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(FamilyCareLeaveActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    // Any other response keeps this screen open under a cancelable error dialog,
                    // returning before finish().
                    progressDialog.dismiss();
                    AlertDialog.Builder dialgBuilder = new AlertDialog.Builder(FamilyCareLeaveActivity.this);
                    dialgBuilder.setMessage("Unable to save your details, please check your network connection.").setTitle("Oopps...").setIcon(R.drawable.ic_launcher).setCancelable(true)
                            .show();
                    return;
                }


                // Reached only by the SUCCESS and already branches.
                finish();

            } catch (JSONException e) {
                // A malformed or incomplete reply shows the same error dialog as an unknown
                // response and leaves the screen open.
                progressDialog.dismiss();
                AlertDialog.Builder dialgBuilder = new AlertDialog.Builder(FamilyCareLeaveActivity.this);
                dialgBuilder.setMessage("Unable to save your details, please check your network connection.").setTitle("Oopps...").setIcon(R.drawable.ic_launcher).setCancelable(true)
                        .show();
            }


        }
    }
}
