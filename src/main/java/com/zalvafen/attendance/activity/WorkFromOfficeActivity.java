/*
 * Records an office-attendance submission: the user picks a site from a spinner and may add
 * details, a fused location client is set up to supply the device position, and a background task
 * posts the data and picks the next screen from the server's reply. onCreate builds the location
 * request and settings check, restores saved state, asks for fine-location permission through
 * Dexter and wires the views. onResume first redirects away when stored preferences say a query is
 * due or attendance is already timed in or out. The listener and callback classes each receive
 * this activity and reach back into its fields and package-visible methods, so those members are
 * the state they share.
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

/**
 * Holds the location fields, flags and views shared with its helper listener classes;
 * requestingUpdates is the flag that onPause, onResume and onDestroy consult to decide whether
 * updates must be stopped or settings rechecked.
 */
public class WorkFromOfficeActivity extends Activity {
    /**
     * Request code matched in onActivityResult to recognise the answer to the location settings
     * prompt; any other code is ignored there.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Bundle keys written in onSaveInstanceState and read back in restoreSavedState; both methods
     * must use the same keys or the values are lost when the activity is recreated.
     */
    private static final String REQUESTING_UPDATES_KEY = "is_requesting_updates";
    private static final String LOCATION_KEY = "last_known_location";
    private static final String LAST_UPDATED_ON_KEY = "last_updated_on";
    // A fused location client to interact with FusedLocationApi.
    FusedLocationProviderClient fusedLocationClient;

    /**
     * Default shared preferences, the same store that onResume and SubmitAttendanceTask read and
     * write by key.
     */
    SharedPreferences preferences;

    /**
     * Built once in initLocation from locationRequest and reused by every checkLocationSettings
     * call.
     */
    private LocationSettingsRequest settingsRequest;
    // Provides access to the Settings APIs for location services.
    private SettingsClient settingsClient;

    // Callback for Location events.
    LocationCallback locationCallback;

    // Represents a geographical location.
    Location lastKnownLocation;
    Location pendingLocation;

    // Tracks the status of the location updates request.
    Boolean requestingUpdates;
    private int pendingAttempts = 0;

    // Time when the location was updated represented as a String.
    String lastUpdatedOn;
    /**
     * Screen title, taken from the launching intent's "attendancetype" extra in onCreate; it stays
     * empty until then.
     */
    String attendanceType = "";
    EditText details;
    RobotoTextView detailsLabel;
    Spinner siteSpinner;
    /**
     * Configured in initLocation and added to settingsRequest there.
     */
    LocationRequest locationRequest;

    /**
     * Dismissed by SubmitAttendanceTask on every server outcome, including a reply that fails to
     * parse.
     */
    ProgressDialog progressDialog;

    /**
     * Restores only the keys present, so a missing key leaves the value set by initLocation
     * (requestingUpdates false) or the field's null default; a null bundle on first launch changes
     * nothing. It ends by logging the restored position, if there is one.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(REQUESTING_UPDATES_KEY)) {
                requestingUpdates = savedInstanceState.getBoolean(REQUESTING_UPDATES_KEY);
            }

            if (savedInstanceState.containsKey(LOCATION_KEY)) {
                lastKnownLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }

            if (savedInstanceState.containsKey(LAST_UPDATED_ON_KEY)) {
                lastUpdatedOn = savedInstanceState.getString(LAST_UPDATED_ON_KEY);
            }
        }

        logLocation();
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked; onResume combines this with requestingUpdates to
     * choose between rechecking settings and asking for permission again.
     */
    private boolean hasLocationPermission() {
        int permissionState = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * getCurrentFocus may return null when nothing has focus; the catch absorbs that and any other
     * failure, so the back and home paths still reach finish().
     */
    final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Must run before restoreSavedState, because it resets requestingUpdates to false and the
     * restore then overwrites it with the saved value. It must also run before onPause or onResume
     * read requestingUpdates, which is a Boolean and would fail to unbox if left null.
     */
    private void initLocation() {
        // Instantiate the fusedLocationClient.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Instantiate the settingsClient.
        settingsClient = LocationServices.getSettingsClient(this);

        // Callback for location updates.
        locationCallback = new WorkFromOfficeLocationCallback(this);

        // Tracks the requested location updates.
        requestingUpdates = false;

        // Creates a request to receive location updates:
        // 10 s interval, 5 s fastest interval, priority 100.
        locationRequest = new LocationRequest();
        // Updates are requested about every 10000 ms, but will not be delivered faster than every
        // 5000 ms.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        // Creates a builder for a LocationSettingsRequest.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // Add locationRequest to the request.
        builder.addLocationRequest(locationRequest);

        // Builds the request used to check the current location settings.
        settingsRequest = builder.build();
    }

    /**
     * Opens this package's system App info screen in a new task so the user can grant the location
     * permission by hand; the package name is fixed here rather than read from the context.
     */
    final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.zalvafen.attendance", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The result arrives asynchronously. The success or failure listener, tied to this activity's
     * lifecycle by the first argument, decides what happens next, so nothing after this call may
     * assume the settings are satisfied.
     */
    final void checkLocationSettings() {
        // Checks whether location settings requirements are satisfied.
        Task<LocationSettingsResponse> task =
                settingsClient.checkLocationSettings(settingsRequest);
        task.addOnSuccessListener(this, new WorkFromOfficeSettingsSuccessListener(this));
        task.addOnFailureListener(this, new WorkFromOfficeSettingsFailureListener(this));
    }

    /**
     * Logs only when a location exists, together with the timestamp kept alongside it.
     */
    final void logLocation() {
        if (lastKnownLocation != null) {
            Log.d("Location", "Lat: " + lastKnownLocation.getLatitude() + ", Lng: " + lastKnownLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }

    /**
     * Dexter shows the system prompt if needed and reports the outcome to
     * WorkFromOfficePermissionListener. This is called from onCreate, and again from onResume
     * whenever updates are off or permission is missing.
     */
    public void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new WorkFromOfficePermissionListener(this)).check();
    }

    /**
     * Returns the most recent stored fix, or null before any fix has arrived or been restored.
     */
    public Location getLastKnownLocation() {
        if (lastKnownLocation != null) {
            return lastKnownLocation;
        } else {
            return null;
        }
    }

    /**
     * siteSpinner must already be assigned, which onCreate does before calling this. The spinner
     * shows the sites in exactly this list order, so inserting or reordering entries shifts the
     * position of every later item.
     */
    void setupViews() {
        View submitBtn = findViewById(R.id.btnAttendanceSubmit);
        submitBtn.setOnClickListener(new WorkFromOfficeSubmitClick(this));
        List<String> locationList = new ArrayList<>();
        locationList.add("Level 2, New Wing");
        locationList.add("Level 3, New Wing");
        locationList.add("Level 4, New Wing");
        locationList.add("Level 5, New Wing");
        locationList.add("TFL Shop, Ganilau House");
        locationList.add("Level 2, Ganilau House");
        locationList.add("Nausori Customer Care");
        locationList.add("Nausori Exchange");
        locationList.add("Nasinu Exchange");
        locationList.add("Nakasi Exchange");
        locationList.add("Samabula Exchange");
        locationList.add("CTS - SAMABULA");
        locationList.add("Garden City");
        locationList.add("Lami Exchange");
        locationList.add("Navua Exchange");
        locationList.add("Sigatoka");
        locationList.add("Nadi");
        locationList.add("Namaka Customer Care");
        locationList.add("Namaka Sales");
        locationList.add("Namaka Exchange");
        locationList.add("Lautoka Customer Care");
        locationList.add("Lautoka Exchange");
        locationList.add("Ba Customer Care");
        locationList.add("Tavua Customer Care");
        locationList.add("Rakiraki Customer Care");
        locationList.add("Yaqara Station");
        locationList.add("Ba Exchange");
        locationList.add("Nasikula");
        locationList.add("Labasa Exchange");
        locationList.add("Labasa Customer Care");
        locationList.add("Savusavu Exchange");
        locationList.add("Savusavu Customer Care");
        locationList.add("Taveuni Customer Care");
        locationList.add("Taveuni Exchange");
        locationList.add("Levuka Exhange");
        locationList.add("Rotuma");
        locationList.add("CUSTOMER SITE");
        locationList.add("OTHER");

        ArrayAdapter<String> siteAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, locationList);
        // Specify the layout to use when the list of choices appears
        siteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        siteSpinner.setAdapter(siteAdapter);
        // Handles the selection of a spinner item
        siteSpinner.setOnItemSelectedListener(new WorkFromOfficeItemSelectedListener(this));

    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    public void stopLocationUpdates() {
        // Removes location updates from the FusedLocationApi.
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this,
                        new WorkFromOfficeStopLocationListener(this));
    }

    /**
     * Only results for REQUEST_CHECK_SETTINGS are handled. On RESULT_OK nothing more is done here.
     * On RESULT_CANCELED updates are marked off and a dialog that back cannot dismiss is shown,
     * leaving WorkFromOfficeDialogExitListener as the only way out.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent intent) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.e("Location", "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e("Location", "User chose not to make required location settings changes.");
                        requestingUpdates = false;
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setMessage("You cannot use this app with allowing Location.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new WorkFromOfficeDialogExitListener(this));
                        android.app.AlertDialog alert = builder.create();
                        alert.show();
                        break;
                }
                break;
        }
    }

    /**
     * The launching intent must carry extras with an "attendancetype" string, because getExtras()
     * is dereferenced directly. Order matters: views are looked up before setupViews uses them,
     * and initLocation precedes restoreSavedState so saved values win over the defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workfromoffice);

        siteSpinner = (Spinner) findViewById(R.id.sitelocationpicker);
        attendanceType = getIntent().getExtras().getString("attendancetype");
        getActionBar().setTitle(attendanceType);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        details = (EditText) findViewById(R.id.details);
        detailsLabel = (RobotoTextView) findViewById(R.id.detailslabel);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        initLocation();
        restoreSavedState(savedInstanceState);
        requestLocationPermission();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared first, so it already reads false while the asynchronous removal
        // completes.
        requestingUpdates = false;
        stopLocationUpdates();
        super.onDestroy();
    }

    /**
     * For the back key the keyboard is hidden and the activity finished; the event still goes on
     * to the default handling afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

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
     * Updates are stopped only when requestingUpdates is true, so a pause before any request began
     * does not call removeLocationUpdates.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (requestingUpdates) {
            // Pausing location updates when the activity is no longer in the foreground.
            stopLocationUpdates();
        }
    }

    /**
     * Three outcomes are tested in order. For example, if QUERYDATE was saved on an earlier day
     * and CAREFIJI is not "YES", the dd-MM-yyyy strings differ and QueryActivity replaces this
     * screen; a store with no QUERYDATE gives "" and lands there too. If the query date matches
     * today, or CAREFIJI is "YES", but attendancestatus is "timedin" or "timedout", as
     * SubmitAttendanceTask may store after a submission, StatusActivity takes over. Only otherwise
     * does location handling continue.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String queryDate = prefs.getString("QUERYDATE", "");
        String attendanceStatus = prefs.getString("attendancestatus", "");
        String CAREFIJI = prefs.getString("CAREFIJI", "");
        // Compared case-insensitively with QUERYDATE, so both must use this same dd-MM-yyyy
        // pattern; ATTENDANCEDATE is written with it too.
        String tdyDt = new SimpleDateFormat("dd-MM-yyyy",
                Locale.getDefault()).format(new Date());

        if (!queryDate.equalsIgnoreCase(tdyDt) && !CAREFIJI.equalsIgnoreCase("YES")) {
            Intent intent = new Intent();
            intent.setClass(this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (attendanceStatus.equalsIgnoreCase("timedout") || attendanceStatus.equalsIgnoreCase("timedin")) {
            Intent intent = new Intent();
            intent.setClass(this, StatusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // When updates were requested and permission is held, only the settings are rechecked.
            // Otherwise permission is requested again, which also covers a permission withdrawn
            // while the screen was in the background.
            if (requestingUpdates && hasLocationPermission()) {
                // Checking location settings for requests.
                checkLocationSettings();
            } else {
                requestLocationPermission();
            }

            logLocation();
        }
    }

    /**
     * Saves the same three values that restoreSavedState reads, under the same keys; a null
     * location or timestamp is stored as null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Booleans indicating status of location updates requests.
        savedInstanceState.putBoolean(REQUESTING_UPDATES_KEY, requestingUpdates);

        // The Location object stores location components such as latitude, longitude, accuracy,
        // bearing, altitude and velocity, etc.
        savedInstanceState.putParcelable(LOCATION_KEY, lastKnownLocation);

        // Time of the last location update.
        savedInstanceState.putString(LAST_UPDATED_ON_KEY, lastUpdatedOn);
    }

    /**
     * Posts the attendance on a background thread and handles the reply on the main thread, where
     * it updates preferences, dismisses progressDialog and picks the next screen.
     */
    class SubmitAttendanceTask extends AsyncTask<String, String, JSONObject> {

        /**
         * The nine positional arguments have fixed meanings. Indices 0, 1 and 3 to 8 become form
         * fields, and index 2 is passed separately as the third argument of makeHttpRequest, so
         * callers must keep this order.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            ApiClient apiClient = new ApiClient();
            String url;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cateogory", args[0]));
            params.add(new BasicNameValuePair("empcode", args[1]));
            params.add(new BasicNameValuePair("deviceid", args[3]));
            params.add(new BasicNameValuePair("device", args[4]));
            params.add(new BasicNameValuePair("devicetime", args[5]));
            params.add(new BasicNameValuePair("longitude", args[6]));
            params.add(new BasicNameValuePair("latitude", args[7]));
            params.add(new BasicNameValuePair("submission1", args[8]));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                url = "https://checkin.example/v10/addsubmission.php";
            } else {
                url = "https://checkin.example/v10/addsubmission.php";
            }
            JSONObject json = apiClient.makeHttpRequest(url, params, args[2]);
            return json;
        }


        /**
         * Every outcome dismisses progressDialog. "SUCCESS" and "already" store the same four
         * fields plus today's ATTENDANCEDATE, open StatusActivity and reach finish(). "forbidden"
         * clears all preferences and goes to LoginActivity. Any other response, or a reply missing
         * an expected key, shows a cancelable error dialog and keeps this screen open so the user
         * can try again.
         */
        @Override
        protected void onPostExecute(JSONObject json) {
            Log.d("result", json.toString());
            try {
                String response = json.getString("response");

                if (response.equals("SUCCESS")) {
                    String attendancestatus = json.getString("attendancestatus");
                    String attendanceallowtimein = json.getString("attendanceallowtimein");
                    String attendancecategoryname = json.getString("attendancecategoryname");
                    String attendancedoneforday = json.getString("attendancedoneforday");

                    // commit() writes synchronously, so the values are stored before
                    // StatusActivity starts and before any later onResume reads attendancestatus.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WorkFromOfficeActivity.this).edit();
                    editor.putString("attendancestatus", attendancestatus);
                    editor.putString("attendanceallowtimein", attendanceallowtimein);
                    editor.putString("attendancecategoryname", attendancecategoryname);
                    editor.putString("attendancedoneforday", attendancedoneforday);
                    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy",
                            Locale.getDefault()).format(new Date()));
                    editor.commit();

                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(WorkFromOfficeActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else if (response.equals("forbidden")) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WorkFromOfficeActivity.this).edit();
                    // clear() removes every key in the default preferences, not only the
                    // attendance ones, which forces a fresh login.
                    editor.clear();
                    editor.commit();
                    Toast.makeText(WorkFromOfficeActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(WorkFromOfficeActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    // Passing 0, 0 suppresses the exit animation, matching
                    // FLAG_ACTIVITY_NO_ANIMATION on the login intent.
                    overridePendingTransition(0, 0);
                    return;
                } else if (response.equals("already")) {
                    String attendancestatus = json.getString("attendancestatus");
                    String attendanceallowtimein = json.getString("attendanceallowtimein");
                    String attendancecategoryname = json.getString("attendancecategoryname");
                    String attendancedoneforday = json.getString("attendancedoneforday");

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WorkFromOfficeActivity.this).edit();
                    editor.putString("attendancestatus", attendancestatus);
                    editor.putString("attendanceallowtimein", attendanceallowtimein);
                    editor.putString("attendancecategoryname", attendancecategoryname);
                    editor.putString("attendancedoneforday", attendancedoneforday);
                    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy",
                            Locale.getDefault()).format(new Date()));
                    editor.commit();

                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(WorkFromOfficeActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(WorkFromOfficeActivity.this)
                            .setMessage("Unable to save your details, please check your network connection.")
                            .setTitle("Oopps...")
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(true)
                            .show();
                    // Returning here skips finish(), so the form stays on screen with its input.
                    return;
                }
                finish();

            } catch (JSONException e) {
                progressDialog.dismiss();
                new AlertDialog.Builder(WorkFromOfficeActivity.this)
                        .setMessage("Unable to save your details, please check your network connection.")
                        .setTitle("Oopps...")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(true)
                        .show();
            }
        }
    }
}
