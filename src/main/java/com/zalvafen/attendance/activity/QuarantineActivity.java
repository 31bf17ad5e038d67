/*
 * Runs a screen with a reason field and a facility radio group that records an attendance
 * submission and then moves to a status screen. onCreate wires the views, builds the location
 * request and the settings check, restores saved location state and asks for fine-location
 * permission. onResume decides whether the screen may be shown at all, using the date and answer
 * that QueryActivity leaves in default shared preferences. Location results, permission outcomes
 * and the submit click go to separate listener classes that receive this activity.
 * SubmitAttendanceTask posts a submission in the background and then, on the UI thread, writes the
 * server's attendance state back to preferences before moving on.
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

public class QuarantineActivity extends Activity {

    /**
     * Its text is built from the attendance type in onCreate.
     */
    RobotoTextView reasonLabel;


    /**
     * Boxed. initLocationServices sets it to false before restoreState can override it, so the
     * unboxing in onPause, onResume and onSaveInstanceState never meets null once onCreate has
     * run.
     */
    Boolean requestingUpdates;
    /**
     * Saved to and restored from the instance state under last_updated_on, and printed by
     * logLocation.
     */
    String lastUpdatedOn;
    LocationRequest locationRequest;
    LocationCallback locationCallback;
    private LocationSettingsRequest locationSettingsRequest;
    private SettingsClient settingsClient;
    FusedLocationProviderClient fusedLocationClient;
    /**
     * lastLocation is what getLocation returns and what survives activity recreation through the
     * saved state.
     */
    Location currentLocation, lastLocation;
    EditText reasonInput;
    RadioGroup facilityGroup;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    private int retryCount = 0;
    /**
     * Filled from the launching intent's attendancetype extra and used for the action-bar title
     * and the reason label.
     */
    String attendanceType = "";

    /**
     * Copies back only the keys that are present, so a missing key keeps the default from
     * initLocationServices or stays null. The key names must match those in onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            if(savedInstanceState.containsKey("is_requesting_updates"))
            {
                requestingUpdates = savedInstanceState.getBoolean("is_requesting_updates");
            }

            if(savedInstanceState.containsKey("last_known_location"))
            {
                lastLocation = savedInstanceState.getParcelable("last_known_location");
            }

            if(savedInstanceState.containsKey("last_updated_on"))
            {
                lastUpdatedOn = savedInstanceState.getString("last_updated_on");
            }
        }

        // logLocation returns early when no location was restored, so this only logs after a
        // recreation that carried a location.
        logLocation();

    }

    private boolean hasLocationPermission()
    {
        return (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * getCurrentFocus returns null when no view has focus, and the resulting exception is
     * swallowed. Callers can therefore hide the keyboard unconditionally before finishing.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {

        }
    }

    /**
     * Must run before restoreState and before any lifecycle callback that uses
     * fusedLocationClient, settingsClient or requestingUpdates, because it creates both clients
     * and sets the default flag.
     */
    private void initLocationServices()
    {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new QuarantineLocationCallback(this);

        requestingUpdates = false;
        locationRequest = new LocationRequest();
        // Updates are requested every 10 000 ms, may arrive as often as every 5 000 ms, and use
        // high accuracy.
        locationRequest.setInterval(10*1000L);
        locationRequest.setFastestInterval(5*1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings request wraps this same location request, so checkLocationSettings tests
        // the device against exactly these parameters.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();

    }

    /**
     * Opens the system details page for the literal package name given here, in a new task. That
     * string must equal the app's real package for the page to show this app.
     */
    final void openAppSettings() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", "com.zalvafen.attendance", null));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * The check is asynchronous. Both listeners are bound to this activity, so the Task API drops
     * them once the activity stops and they are not called afterwards.
     */
    final void checkLocationSettings()
    {
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(this, new QuarantineSettingsSuccessListener(this));
        task.addOnFailureListener(this, new QuarantineSettingsFailureListener(this));

    }

    final void logLocation()
    {
        if(lastLocation == null) return;
        Log.d("Location", "Lat: "+lastLocation.getLatitude() + ", Lng: "+lastLocation.getLongitude());
        Log.d("Last updated on: ", lastUpdatedOn);
    }

    /**
     * Dexter asks for fine location if it has not been granted and reports the outcome to
     * QuarantinePermissionListener. This runs from onCreate, and again from onResume whenever
     * updates are not running or permission is missing.
     */
    public void requestLocationPermission()
    {

        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new QuarantinePermissionListener(this))
                .check();

    }

    /**
     * Behaves exactly like returning lastLocation: the result is null until a location has been
     * stored or restored.
     */
    public Location getLocation()
    {
        if(lastLocation != null)return lastLocation;
        return null;
    }

    void setupSubmitButton()
    {
        findViewById(R.id.btnAttendanceSubmit).setOnClickListener(new QuarantineSubmitClick(this));
    }

    /**
     * Removal is asynchronous, and completion is reported to QuarantineStopLocationListener on
     * this activity. It relies on fusedLocationClient, which initLocationServices creates.
     */
    public void stopLocationUpdates()
    {
        fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, new QuarantineStopLocationListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Only request code 100 is handled; results for any other code get no action here.
        if(requestCode == 100)
        {

            // Agreeing only logs; nothing in this branch restarts updates.
            if( resultCode == RESULT_OK)
                Log.e("Location", "User agreed to make required location settings changes.");
            else if( resultCode == RESULT_CANCELED)
            {
                Log.e("Location", "User chose not to make required location settings changes.");
                // Cancelling clears the flag and shows a non-cancelable dialog whose single button
                // goes to QuarantineExitListener, so the user cannot dismiss it with back or an
                // outside tap.
                requestingUpdates = false;

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage("You cannot use this app with allowing Location.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new QuarantineExitListener(this));

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quarantine);

        facilityGroup = findViewById(R.id.facility);
        reasonInput = findViewById(R.id.reason);

        // getExtras returns null when the intent has no extras, so this screen must be started
        // with the attendancetype extra.
        Bundle extras = getIntent().getExtras();
        attendanceType = extras.getString("attendancetype");

        getActionBar().setTitle(attendanceType);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        reasonLabel = findViewById(R.id.reasonlabel);
        reasonLabel.setText("Reason for been " + attendanceType);

        // Order matters: the location clients and default flag come first, then the saved state,
        // then the permission request, which can lead into location work that uses both.
        initLocationServices();
        restoreState(savedInstanceState);

        requestLocationPermission();

        setupSubmitButton();

    }

    @Override
    protected void onDestroy()
    {
        // The flag is cleared before stopping. stopLocationUpdates is called even if updates never
        // started.
        requestingUpdates = false;
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back hides the keyboard and finishes the activity, and the event still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            hideKeyboard();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The action-bar up button acts like back but consumes the event.
            case android.R.id.home:
                hideKeyboard();
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops updates only when the flag says they are running; onResume resumes the flow
        // through checkLocationSettings.
        if(requestingUpdates)
            stopLocationUpdates();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String querydate = prefs.getString("QUERYDATE", "");
        String attendancestatus = prefs.getString("attendancestatus", "");
        String carefiji = prefs.getString("CAREFIJI", "");



        // Entry is allowed when QUERYDATE equals today's date in dd-MM-yyyy under the default
        // locale, or when the stored CAREFIJI answer is YES. QueryActivity writes QUERYDATE with
        // the same pattern, so the two patterns must stay identical. A date saved on any earlier
        // day fails the match and, without CAREFIJI YES, sends the user back to QueryActivity.
        if(querydate.equalsIgnoreCase(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date())) || carefiji.equalsIgnoreCase("YES"))
        {
            // If the stored status is already timed in or timed out, the user goes straight to the
            // status screen and all location work is skipped.
            if(attendancestatus.equalsIgnoreCase("timedout") || attendancestatus.equalsIgnoreCase("timedin"))
            {
                Intent intent = new Intent();
                intent.setClass(this, StatusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                this.finish();
                return;
            }

            // When updates were already requested and permission is granted, the settings are
            // re-checked; otherwise the permission flow starts again.
            if (requestingUpdates && hasLocationPermission()) {
                checkLocationSettings();
            } else {
                requestLocationPermission();
            }
            logLocation();
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle)
    {
        super.onSaveInstanceState(outBundle);
        // The keys must match those in restoreState; requestingUpdates is unboxed here.
        outBundle.putBoolean("is_requesting_updates", requestingUpdates);
        outBundle.putParcelable("last_known_location", lastLocation);
        outBundle.putString("last_updated_on", lastUpdatedOn);
    }

    /**
     * Callers must pass at least ten strings: 0 category, 1 employee code, 2 a value handed
     * straight to makeHttpRequest rather than sent as a field, 3 device id, 4 device, 5 device
     * time, 6 longitude, 7 latitude, and 8 and 9 the two submissions. Fewer throws
     * ArrayIndexOutOfBoundsException on the worker thread.
     */
    class SubmitAttendanceTask extends AsyncTask<String, String, JSONObject>
    {

        @Override
        protected JSONObject doInBackground(String... args) {

            ApiClient jsonParser = new ApiClient();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cateogory", args[0]));
            params.add(new BasicNameValuePair("empcode", args[1]));
            params.add(new BasicNameValuePair("deviceid", args[3]));
            params.add(new BasicNameValuePair("device", args[4]));
            params.add(new BasicNameValuePair("devicetime", args[5]));
            params.add(new BasicNameValuePair("longitude", args[6]));
            params.add(new BasicNameValuePair("latitude", args[7]));
            params.add(new BasicNameValuePair("submission1", args[8]));
            params.add(new BasicNameValuePair("submission2", args[9]));

            String url = "https://attendance.example/v10/addsubmission.php";

            // Runs on the worker thread; the returned object is handed to onPostExecute on the UI
            // thread.
            JSONObject json = jsonParser.makeHttpRequest(url, params, args[2]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            Log.d("result", result.toString());

            try
            {
                String response = result.getString("response");
                if(response.equals("SUCCESS"))
                {

                    // All four keys are read before anything is written, so if one is missing the
                    // JSONException skips the commit and no partial state is saved.
                    String attendancestatus = result.getString("attendancestatus");
                    String attendanceallowtimein = result.getString("attendanceallowtimein");
                    String attendancecategoryname = result.getString("attendancecategoryname");
                    String attendancedoneforday = result.getString("attendancedoneforday");

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QuarantineActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("attendancestatus", attendancestatus);
                    editor.putString("attendanceallowtimein", attendanceallowtimein);
                    editor.putString("attendancecategoryname", attendancecategoryname);
                    editor.putString("attendancedoneforday", attendancedoneforday);
                    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));

                    // commit writes synchronously, so StatusActivity reads the new status when it
                    // starts.
                    editor.commit();

                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(QuarantineActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
                else if(response.equals("forbidden"))
                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QuarantineActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    // clear removes every key, including QUERYDATE and CAREFIJI, so the entry
                    // check in onResume no longer passes for this user.
                    editor.clear();

                    editor.commit();

                    Toast.makeText(QuarantineActivity.this, "Please login again", Toast.LENGTH_LONG).show();

                    progressDialog.dismiss();

                    Intent loginscreen = new Intent();
                    loginscreen.setClass(QuarantineActivity.this, LoginActivity.class);
                    loginscreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(loginscreen);

                    finish();
                    // The zero transitions pair with FLAG_ACTIVITY_NO_ANIMATION to switch to the
                    // login screen without animation.
                    overridePendingTransition(0, 0);

                    return;
                }
                else if(response.equals("already"))
                {
                    // already is handled exactly like SUCCESS: the server's current state is
                    // stored and the status screen opens.
                    String attendancestatus = result.getString("attendancestatus");
                    String attendanceallowtimein = result.getString("attendanceallowtimein");
                    String attendancecategoryname = result.getString("attendancecategoryname");
                    String attendancedoneforday = result.getString("attendancedoneforday");

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QuarantineActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("attendancestatus", attendancestatus);
                    editor.putString("attendanceallowtimein", attendanceallowtimein);
                    editor.putString("attendancecategoryname", attendancecategoryname);
                    editor.putString("attendancedoneforday", attendancedoneforday);
                    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));

                    editor.commit();

                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(QuarantineActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
                else
                {
                    // For an unrecognised response the user stays here to retry, and the return
                    // skips finish().
                    progressDialog.dismiss();

                    AlertDialog alertDialog = new AlertDialog.Builder(QuarantineActivity.this)
                            .setMessage("Unable to save your details, please check your network connection.")
                            .setTitle("Oopps...")
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(true)
                            .show();

                    return;
                }

                finish();
            }
            catch(JSONException e)
            {
                // A missing key, including a missing response field, lands here and shows the same
                // dialog as an unrecognised response.
                progressDialog.dismiss();

                AlertDialog alertDialog = new AlertDialog.Builder(QuarantineActivity.this)
                        .setMessage("Unable to save your details, please check your network connection.")
                        .setTitle("Oopps...")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(true)
                        .show();
            }
        }
    }


}
