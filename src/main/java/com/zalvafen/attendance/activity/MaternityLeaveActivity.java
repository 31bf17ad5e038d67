/*
 * Runs a screen that needs location before it submits attendance. onCreate reads the attendance
 * type from the intent, builds the fused location client, the settings client and a high-accuracy
 * request, and restores saved values. It then asks Dexter for fine-location permission and binds
 * the submit button to a separate listener. Permission results, settings checks and button taps
 * are handled by helper listener classes that receive this activity and use its package-level
 * fields, such as requestingUpdates, lastKnownLocation and progressDialog. SubmitAttendanceTask
 * posts the collected values to the server, and the response word decides whether attendance state
 * is stored, the session is wiped or an error dialog is shown.
 */
package com.zalvafen.attendance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance entry screen that needs a location fix. On each resume it sends the user to
 * QueryActivity if today's query has not been sent (unless CAREFIJI is "YES"), or to StatusActivity
 * if today's attendance is already timed in or out.
 */
public class MaternityLeaveActivity extends Activity {

    /**
     * Request code checked in onActivityResult; a result that arrives with any other code is
     * ignored there.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private int attempts = 0;

    EditText addressField;
    /**
     * Most recent fix kept for this screen; getLocation returns it, and it survives recreation
     * through the saved instance state.
     */
    Location lastKnownLocation;
    ProgressDialog progressDialog;
    String lastUpdatedOn;
    /**
     * Boxed flag that setupLocationClients sets to false, so it is non-null by the time onPause
     * and onResume unbox it.
     */
    Boolean requestingUpdates;
    SharedPreferences preferences ;

    FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;
    Location currentLocation;
    LocationRequest locationRequest;

    private SettingsClient settingsClient;
    private LocationSettingsRequest settingsRequest;

    /**
     * Filled from the "attendancetype" extra in onCreate and shown as the action bar title.
     */
    String attendanceType = "";



    /**
     * Each of the three keys that onSaveInstanceState writes is copied back only if present, so a
     * fresh start keeps the defaults; any restored location is then logged.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("is_requesting_updates")) {
                requestingUpdates = savedInstanceState.getBoolean("is_requesting_updates");
            }

            if (savedInstanceState.containsKey("last_known_location")) {
                lastKnownLocation = savedInstanceState.getParcelable("last_known_location");
            }

            if (savedInstanceState.containsKey("last_updated_on")) {
                lastUpdatedOn = savedInstanceState.getString("last_updated_on");
            }
        }
        logLocation();
    }

    /**
     * True only when fine location is granted; onResume uses it to choose between restarting
     * updates and asking for permission again.
     */
    private boolean hasLocationPermission() {
        return checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * getCurrentFocus() can be null when no view has focus; the resulting exception, like any
     * other here, is swallowed, so the call then does nothing.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Must run before restoreState, which may replace the false flag set here, and before any start
     * or stop call, which use the clients and the callback created here.
     */
    private void setupLocationClients() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new MaternityLocationCallback(this);
        requestingUpdates = false;

        // Updates are asked for every 10 s, at most every 5 s, at high accuracy; the same request
        // is wrapped into settingsRequest, so the settings check matches what will be requested.
        locationRequest  = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Opens the system details page for the fixed package name com.zalvafen.attendance;
     * FLAG_ACTIVITY_NEW_TASK starts it as its own task.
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
     * Does not request updates directly: it first asks the settings client whether device settings
     * satisfy settingsRequest, and the success and failure listeners continue from there,
     * registered against this activity's lifecycle.
     */
    final void startLocationUpdates(){
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);
        task.addOnSuccessListener(this, new MaternityLocationSuccessListener(this));
        task.addOnFailureListener(this, new MaternityLocationFailureHandler(this));
    }



    /**
     * Logs only once a location has been stored.
     */
    final void logLocation(){
        if (lastKnownLocation != null) {
            Log.d("Location", "Lat: " + lastKnownLocation.getLatitude() + ", Lng: " + lastKnownLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }



    /**
     * Dexter checks the fine-location permission and reports the outcome to
     * MaternityLeavePermissionListener; this runs from onCreate and again from onResume whenever
     * updates are not running.
     */
    public void requestLocationPermission() {

        Dexter.withActivity(this).withPermission(android.Manifest.permission.ACCESS_FINE_LOCATION).withListener(new MaternityLeavePermissionListener(this)
        ).check();
    }

    /**
     * Returns the stored fix, or null when none has arrived yet.
     */
    public Location getLocation(){
        if(lastKnownLocation != null){
            return lastKnownLocation;
        }
        return null;
    }

    /**
     * The submit view must exist in activity_maternityleave for the listener to be attached.
     */
    void bindSubmitButton(){
        View btnSubmit = findViewById(R.id.btnAttendanceSubmit);
        btnSubmit.setOnClickListener(new MaternityLeaveSubmitListener(this));
    }



    /**
     * Removes this activity's callback from the fused client; the completion listener runs whether
     * the removal succeeds or fails.
     */
    public void stopLocationUpdates() {
        Task<Void> task = fusedLocationClient.removeLocationUpdates(locationCallback);
        task.addOnCompleteListener(this, new LocationUpdatesStoppedListener(this));
    }

    /**
     * Only REQUEST_CHECK_SETTINGS is handled; other request codes, and result codes other than OK
     * and CANCELED, pass through without effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == REQUEST_CHECK_SETTINGS){
            switch (resultCode) {
                // Agreement is only logged; nothing is started from this method.
                case Activity.RESULT_OK:
                    Log.e("Location", "User agreed to make required location settings changes.");
                    break;
                case Activity.RESULT_CANCELED:
                    Log.e("Location", "User chose not to make required location settings changes.");
                    // Clearing the flag makes onResume ask for permission again instead of
                    // restarting updates; the dialog cannot be cancelled, so the user must press
                    // Ok, which MaternityLeaveExitListener handles.
                    requestingUpdates = false;

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("You cannot use this app with allowing Location.").setCancelable(false).setPositiveButton("Ok", new MaternityLeaveExitListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maternityleave);
        // Extras are used without a null check, so the launching intent must carry extras; a
        // missing "attendancetype" key gives a null title.
        Bundle bundle = getIntent().getExtras();
        attendanceType = bundle.getString("attendancetype");

        getActionBar().setTitle(attendanceType);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        addressField = (EditText)findViewById(R.id.address);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        setupLocationClients();

        restoreState(savedInstanceState);

        requestLocationPermission();
        bindSubmitButton();
    }

    @Override
    protected void onDestroy() {
        // Updates are removed here whatever the flag says, unlike onPause, which stops them only
        // while the flag is set.
        requestingUpdates = false;
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event on to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                hideKeyboard();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stops updates only while the flag says they are running; onResume starts them again if
        // the flag is still set and permission is still granted.
        if(requestingUpdates){
            stopLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        SharedPreferences vprefs = PreferenceManager.getDefaultSharedPreferences(this);
        String queryDate = vprefs.getString("QUERYDATE", "");
        String attendanceStatus = vprefs.getString("attendancestatus", "");
        String checkFiji = vprefs.getString("CAREFIJI", "");


        //Need to ensure the query has been sent
        if((queryDate.equalsIgnoreCase(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date())) == false) && checkFiji.equalsIgnoreCase("YES") == false) {
            Intent intent = new Intent();
            intent.setClass(this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing right after starting the next screen keeps this one off the back stack.
            this.finish();
        }else if(attendanceStatus.equalsIgnoreCase("timedout") || attendanceStatus.equalsIgnoreCase("timedin")){
            Intent intent = new Intent();
            intent.setClass(this, StatusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
        }else {
            // The flag starts false, so the first resume after onCreate also calls
            // requestLocationPermission, which means the permission check runs twice at startup.
            if (requestingUpdates && hasLocationPermission()) {
                startLocationUpdates();
            } else {
                requestLocationPermission();
            }
            logLocation();
        }

    }

    /**
     * Writes the three values that restoreState reads back, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("is_requesting_updates", requestingUpdates);
        savedInstanceState.putParcelable("last_known_location", lastKnownLocation);
        savedInstanceState.putString("last_updated_on", lastUpdatedOn);

    }



    /**
     * Takes nine string arguments. Indexes 0, 1 and 3 to 8 are sent as the form fields
     * "cateogory", "empcode", "deviceid", "device", "devicetime", "longitude", "latitude" and
     * "submission1", in that order. Index 2 is passed separately as the third argument of
     * makeHttpRequest.
     */
    class SubmitAttendanceTask extends AsyncTask<String, String, JSONObject>
    {
        @Override
        protected JSONObject doInBackground(String... args)
        {
            ApiClient apiClient = new ApiClient();
            List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();

            data.add(new BasicNameValuePair("cateogory", args[0]));
            data.add(new BasicNameValuePair("empcode", args[1]));
            data.add(new BasicNameValuePair("deviceid", args[3]));
            data.add(new BasicNameValuePair("device", args[4]));
            data.add(new BasicNameValuePair("devicetime", args[5]));
            data.add(new BasicNameValuePair("longitude", args[6]));
            data.add(new BasicNameValuePair("latitude", args[7]));
            data.add(new BasicNameValuePair("submission1", args[8]));


            // Runs on AsyncTask's background thread; onPostExecute then gets the returned object
            // on the main thread.
            return apiClient.makeHttpRequest("https://records.example/v10/addsubmission.php", data, args[2]);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Log.d("result", result.toString());

            try
            {
                // SUCCESS and "already" both store the four returned attendance fields, plus
                // today's date as ATTENDANCEDATE, and open StatusActivity. "forbidden" wipes the
                // preferences and goes back to login. Any other word shows an error dialog and
                // keeps this screen open.
                String response = result.getString("response");
                if(response.equals("SUCCESS")){
                    String attendanceStatus = result.getString("attendancestatus");
                    String attendanceAllowTimeIn = result.getString("attendanceallowtimein");
                    String attendanceCategoryName = result.getString("attendancecategoryname");
                    String attendanceDoneForDay = result.getString("attendancedoneforday");

                    SharedPreferences vprefs = PreferenceManager.getDefaultSharedPreferences(MaternityLeaveActivity.this);
                    SharedPreferences.Editor editor = vprefs.edit();
                    editor.putString("attendancestatus", attendanceStatus);
                    editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
                    editor.putString("attendancecategoryname", attendanceCategoryName);
                    editor.putString("attendancedoneforday", attendanceDoneForDay);
                    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                    // commit() writes synchronously, so the values are saved before StatusActivity
                    // is started.
                    editor.commit();


                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(MaternityLeaveActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }else if(response.equals("forbidden")){
                    SharedPreferences vprefs = PreferenceManager.getDefaultSharedPreferences(MaternityLeaveActivity.this);
                    SharedPreferences.Editor editor = vprefs.edit();
                    // clear() removes every key in the default preferences, so QUERYDATE, CAREFIJI
                    // and the attendance values are lost along with the session.
                    editor.clear();
                    editor.commit();

                    Toast.makeText(MaternityLeaveActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(MaternityLeaveActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) ;
                    startActivity(intent);

                    finish();

                    // Zero for both animations removes the exit transition, to match
                    // FLAG_ACTIVITY_NO_ANIMATION on the login intent.
                    overridePendingTransition(0, 0);


                    // Returns early because finish() has already been called in this branch.
                    return;

                }else if(response.equals("already")){
                    String attendanceStatus = result.getString("attendancestatus");
                    String attendanceAllowTimeIn = result.getString("attendanceallowtimein");
                    String attendanceCategoryName = result.getString("attendancecategoryname");
                    String attendanceDoneForDay = result.getString("attendancedoneforday");

                    SharedPreferences vprefs = PreferenceManager.getDefaultSharedPreferences(MaternityLeaveActivity.this);
                    SharedPreferences.Editor editor = vprefs.edit();
                    editor.putString("attendancestatus", attendanceStatus);
                    editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
                    editor.putString("attendancecategoryname", attendanceCategoryName);
                    editor.putString("attendancedoneforday", attendanceDoneForDay);
                    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                    editor.commit();

                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(MaternityLeaveActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else{
                    progressDialog.dismiss();

                    new AlertDialog.Builder(MaternityLeaveActivity.this)
                            .setMessage("Unable to save your details, please check your network connection.")
                            .setTitle("Oopps...")
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(true)
                            .show();


                    // Returning skips the finish() below, so the user stays here and can submit
                    // again.
                    return;
                }

                // Reached only from the SUCCESS and "already" branches.
                finish();
            }
            catch (JSONException e)
            {
                // A missing key in the response also lands here, shows the same network-error
                // dialog and leaves the screen open.
                progressDialog.dismiss();

                new AlertDialog.Builder(MaternityLeaveActivity.this)
                        .setMessage("Unable to save your details, please check your network connection.")
                        .setTitle("Oopps...")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(true)
                        .show();


            }
        }

    }


}
