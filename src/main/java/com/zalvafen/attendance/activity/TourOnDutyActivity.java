/*
 * Collects a tour-on-duty attendance entry (usual address, temporary address and number of tour
 * days) and tracks device location while the screen is open. onCreate binds the form, builds a
 * high-accuracy location request, restores saved location state, asks for fine-location permission
 * and wires the submit button. onResume then decides on every return whether the user may stay
 * here or is sent to the query or status screen. Permission, settings-check, stop and location
 * events go to separate listener objects that are given this activity. SubmitTask posts a prepared
 * set of values to the attendance server off the main thread, then updates shared preferences and
 * routes to the status screen, the login screen or an error dialog depending on the reply.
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
import android.widget.EditText;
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

public class TourOnDutyActivity extends Activity {

    // Location

    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Created in initLocationServices and used by stopLocationUpdates to detach locationCallback.
     */
    FusedLocationProviderClient fusedLocationClient;
    LocationRequest locationRequest;
    private SettingsClient settingsClient;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * removeLocationUpdates removes only the registration made with this callback instance, so the
     * same object must be kept for the life of the activity.
     */
    LocationCallback locationCallback;
    Location currentLocation;
    /**
     * Saved and restored across recreation under last_known_location and printed by logLocation;
     * null when nothing has been stored.
     */
    Location lastKnownLocation;
    String lastUpdatedOn;
    /**
     * Boxed flag set to false in initLocationServices before restoreState may overwrite it;
     * onPause and onResume read it to decide whether to stop updates or re-check settings.
     */
    Boolean requestingUpdates;

    private int retryCount = 0;

    // Text fields

    EditText usualAddressField;
    EditText temporaryAddressField;
    EditText tourDaysField;

    // Dialog

    ProgressDialog progressDialog;

    // Preference

    SharedPreferences preferences;

    // Attendance type from the launching intent

    String attendanceType = "";


    /**
     * Writes the held fix and its timestamp to the debug log; does nothing when no location is
     * held.
     */
    final void logLocation() {

        if (lastKnownLocation != null) {

            Log.d("Location", "Lat: " + lastKnownLocation.getLatitude() + ", Lng: " + lastKnownLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }

    /**
     * getCurrentFocus returns null when no view has focus, so the resulting NullPointerException
     * is absorbed here and the call simply does nothing.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

    }

    /**
     * Reads back the values written by onSaveInstanceState one key at a time, so a missing key
     * leaves that field as it was; a null bundle on first launch changes nothing.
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
     * Stores the updates flag, the held fix and its timestamp for restoreState; putBoolean unboxes
     * requestingUpdates, which initLocationServices has set during onCreate.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putBoolean("is_requesting_updates", requestingUpdates);
        savedInstanceState.putParcelable("last_known_location", lastKnownLocation);
        savedInstanceState.putString("last_updated_on", lastUpdatedOn);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Requests high-accuracy updates every 10000 ms (10 s), accepted as often as every 5000 ms (5
     * s). The same request is wrapped in locationSettingsRequest so checkLocationSettings asks
     * whether current device settings can meet exactly these parameters.
     */
    private void initLocationServices() {


        // Location clients, callback and a high-accuracy settings request
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new TourOnDutyLocationCallback(this);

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
     * Opens the system app-details page for the package name given here, where permissions can be
     * granted by hand; NEW_TASK starts it as its own task.
     */
    final void openAppSettings() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", "com.zalvafen.attendance", null));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    /**
     * The settings check completes asynchronously; the activity is passed with each listener so
     * the callbacks are tied to this activity's lifecycle.
     */
    final void checkLocationSettings() {

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(this, new TourOnDutySettingsSuccessListener(this));

        task.addOnFailureListener(this, new TourOnDutySettingsFailureListener(this));
    }


    /**
     * RESULT_OK only logs. RESULT_CANCELED clears requestingUpdates and shows a non-cancelable
     * dialog whose only button is handled by CancelAndFinishDialogListener, so the dialog cannot
     * be dismissed by back or an outside tap. Other request codes and result codes are ignored.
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
                                .setPositiveButton("Ok", new CancelAndFinishDialogListener(this));

                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                }
                break;
        }
    }

    /**
     * True only while fine location is granted; coarse location alone does not count.
     */
    private boolean hasLocationPermission() {

        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Dexter performs the runtime check and reports the outcome to TourOnDutyPermissionListener,
     * which receives this activity.
     */
    public void requestLocationPermission() {


        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new TourOnDutyPermissionListener(this))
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
     * Must run after setContentView, because the button is looked up in the inflated layout.
     */
    void setupSubmitButton() {

        View submitButton = findViewById(R.id.btnAttendanceSubmit);

        submitButton.setOnClickListener(new TourOnDutySubmitListener(this));
    }

    /**
     * Completion of the removal is reported to TourOnDutyStopUpdatesListener.
     */
    public void stopLocationUpdates() {

        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new TourOnDutyStopUpdatesListener(this));
    }

    /**
     * Order matters: views are found only after setContentView, and initLocationServices must set
     * requestingUpdates to false before restoreState can replace it with the saved value. The
     * launching intent must carry extras holding attendancetype, which becomes the action bar
     * title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touronduty);


        usualAddressField = (EditText) findViewById(R.id.usualaddress);
        temporaryAddressField = (EditText) findViewById(R.id.temporaryaddress);
        tourDaysField = (EditText) findViewById(R.id.tourdays);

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
     * Updates are detached here whatever requestingUpdates held, after the flag is cleared.
     */
    @Override
    protected void onDestroy() {

        requestingUpdates = false;
        stopLocationUpdates();

        super.onDestroy();
    }

    /**
     * Back hides the keyboard and finishes, then still passes the event to the default handler;
     * other keys go straight to it.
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
     * The action bar home arrow acts like back and reports the event as consumed.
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
     * Updates are detached only while requestingUpdates is true; onDestroy removes them
     * unconditionally.
     */
    protected void onPause() {
        super.onPause();
        // Stop location updates while paused.

        if (requestingUpdates) stopLocationUpdates();
    }

    /**
     * Gatekeeper run on every return. The form stays usable only when QUERYDATE equals today as
     * dd-MM-yyyy or CAREFIJI is YES, both ignoring case. For example, a QUERYDATE stored on an
     * earlier day no longer equals currentdate, so unless CAREFIJI is YES the user goes to
     * QueryActivity. When allowed, an attendancestatus of timedin or timedout sends the user to
     * StatusActivity; otherwise settings are re-checked if updates were on and permission is held,
     * else permission is requested again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent returnIntent;


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // When both QUERYDATE and CAREFIJI are missing, their empty defaults match neither today's
        // date nor YES, so the user is routed to QueryActivity.
        String querydate = preferences.getString("QUERYDATE", "");
        // Get today's date

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Only day, month and year are kept, so any moment on the same calendar day yields the
        // same string.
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
                // With requestingUpdates false, every resume goes back through the permission
                // request instead of the settings check.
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
     * Sends the submission in the background and handles the server's JSON reply on the main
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
         * SUCCESS and already store the reply's status fields plus today's date, open
         * StatusActivity and reach the finish() below. forbidden wipes preferences and goes to
         * LoginActivity. Any other response, or a missing key, leaves this screen open behind an
         * error dialog so the form can be sent again. progressDialog must already exist, since
         * every path dismisses it.
         */
        protected void onPostExecute(final JSONObject result) {

            Log.d("result", result.toString());

            try {
                // getString throws JSONException when the key is absent, which lands in the catch
                // below.
                String response = result.getString("response");

                if (response.equals("SUCCESS")) {
                    String attendancestatus = result.getString("attendancestatus");
                    String attendanceallowtimein = result.getString("attendanceallowtimein");
                    String attendancecategoryname = result.getString("attendancecategoryname");

                    String attendancedoneforday = result.getString("attendancedoneforday");

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TourOnDutyActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("attendancestatus", attendancestatus);
                    editor.putString("attendanceallowtimein", attendanceallowtimein);
                    editor.putString("attendancecategoryname", attendancecategoryname);
                    editor.putString("attendancedoneforday", attendancedoneforday);

                    // Records the submission day in the same dd-MM-yyyy form that onResume builds.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date now = new Date();
                    String currentdate = sdf.format(now);
                    editor.putString("ATTENDANCEDATE", currentdate);
                    // commit writes synchronously, so the new status is stored before
                    // StatusActivity is started.
                    editor.commit();


                    progressDialog.dismiss();

                    Intent returnIntent;

                    returnIntent = new Intent();
                    returnIntent.setClass(TourOnDutyActivity.this, StatusActivity.class);
                    returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(returnIntent);

                } else if (response.equals("forbidden")) {

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TourOnDutyActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    // clear removes every key in the default preferences, not only session data,
                    // so QUERYDATE and attendancestatus are gone as well.
                    editor.clear();
                    editor.commit();
                    Toast.makeText(TourOnDutyActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                    // dismiss the dialog once done
                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(TourOnDutyActivity.this, LoginActivity.class);

                    // NO_ANIMATION here plus overridePendingTransition(0, 0) after finish
                    // suppresses both the opening and the closing transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);

                    finish();
                    TourOnDutyActivity.this.overridePendingTransition(0, 0);
                    // Returns early so the shared finish() below is not reached.
                    return;

                } else if (response.equals("already")) {

                    // already is handled the same way as SUCCESS: the server's current status is
                    // stored and the status screen shown.
                    String attendancestatus = result.getString("attendancestatus");
                    String attendanceallowtimein = result.getString("attendanceallowtimein");
                    String attendancecategoryname = result.getString("attendancecategoryname");

                    String attendancedoneforday = result.getString("attendancedoneforday");

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TourOnDutyActivity.this);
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
                    returnIntent.setClass(TourOnDutyActivity.this, StatusActivity.class);
                    returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(returnIntent);
                } else {
                    // dismiss the dialog once done
                    progressDialog.dismiss();

                    new AlertDialog.Builder(TourOnDutyActivity.this)
                            .setMessage("Unable to save your details, please check your network connection.")
                            .setTitle("Oopps...")
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(true)
                            .show();
                    // The activity is not finished here, so the form remains for another attempt
                    // after the dialog is dismissed.
                    return;
                }
                // Reached only from the SUCCESS and already branches.
                finish();

            } catch (JSONException e) {

                // dismiss the dialog once done
                progressDialog.dismiss();


                // Reached when the reply lacks an expected key; nothing is stored, because each
                // branch reads all of its keys before it opens an editor, and the activity stays
                // open.
                new AlertDialog.Builder(TourOnDutyActivity.this)
                        .setMessage("Unable to save your details, please check your network connection.")
                        .setTitle("Oopps...")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(true)
                        .show();
            }



        }
    }
}
