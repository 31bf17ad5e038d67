/*
 * Collects a leave reason, an address, a fever-clinic choice and a symptom for an attendance
 * category named by the starting intent, while it prepares fused location updates for the device
 * position. onCreate wires the views, builds the location and settings requests, restores saved
 * location state and asks for fine-location permission through Dexter. onResume first reads stored
 * preferences and may move to the query or status screen before it checks location again. Listener
 * objects built around this activity receive the permission, settings, update and dialog results.
 * SubmitSickLeaveTask posts the values it is given in the background, then rewrites the stored
 * attendance preferences and picks the next screen.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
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

public class SickLeaveActivity extends Activity{
    /**
     * Boxed flag that setupLocationServices sets to false before restoreState runs, so onPause and
     * onResume can unbox it as long as onCreate has run in that order.
     */
    Boolean requestingUpdates;
    Location currentLocation;

    FusedLocationProviderClient fusedLocationClient ;
    private SettingsClient settingsClient;
    LocationCallback locationCallback;
    LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Text kept beside lastKnownLocation; it is saved, restored and logged with it.
     */
    String lastUpdatedOn;

    /**
     * The only source for getLastLocation; it is restored from saved state and stays null until
     * something assigns it.
     */
    Location lastKnownLocation;

    EditText reasonInput,addressInput;
    Spinner symptomsSpinner;

    ProgressDialog progressDialog;
    SharedPreferences preferences;

    private int attempts=0;

    /**
     * Filled from the "attendancetype" extra and used for the action bar title and the reason
     * label.
     */
    String attendanceType="";
    RobotoTextView reasonLabel;
    RadioGroup feverClinicGroup;

    /**
     * Each key is read only when present, so a missing key keeps the default from
     * setupLocationServices or null; this must run after setupLocationServices, or
     * requestingUpdates stays null when the key is absent.
     */
    private void restoreState(Bundle savedInstanceState) {
        // if state exists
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
     * Only fine location counts; with coarse location alone this returns false, and onResume then
     * asks for permission again.
     */
    private boolean hasLocationPermission() {
        // check location permission
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Any exception is swallowed, for example when getCurrentFocus has no focused view, so the
     * back and up handlers still reach finish.
     */
    final void hideKeyboard()

    {
        try
        {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception ex) {}
    }


    /**
     * Creates the clients and callback that checkLocationSettings and stopLocationUpdates use, so
     * it must run before either one. The request asks for high-accuracy fixes every 10 seconds and
     * accepts them as often as every 5 seconds.
     */
    private void setupLocationServices() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new SickLeaveLocationCallback(this);
        requestingUpdates = false;

        // location request
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10 * 1000L);
        locationRequest.setFastestInterval(5 * 1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // build location settings request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // The settings request wraps this single location request, so the settings check tests
        // whether device settings can meet the interval and priority set above.
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }



    /**
     * Open app settings screen
     */
    final void openAppSettings() {
        // The package URI names the package id literally, so the details page shown is the one for
        // that id.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.zalvafen.attendance", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Returns at once; the check finishes asynchronously, and its listeners are tied to this
     * activity, so the Tasks API drops them when the activity stops.
     */
    final void checkLocationSettings() {

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);


        task.addOnSuccessListener(this, new SickLeaveLocationSuccessListener(this));

        task.addOnFailureListener(this, new SickLeaveLocationFailureListener(this));
    }


    /**
     * Logs nothing until a location is known; otherwise it logs latitude, longitude and the stored
     * update text.
     */
    final void logLocation() {
        if (lastKnownLocation != null) {
            Log.d("Location", "Lat: " + lastKnownLocation.getLatitude() + ", Lng: " + lastKnownLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }

    /**
     * Request location permissions
     */
    public void requestLocationPermission() {
        // Runs from onCreate and again from onResume whenever updates are not active or permission
        // is missing, so on a first start the check can run twice.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new SickLeavePermissionListener(this))
                .check();
    }


    /**
     * Fetches nothing: it returns lastKnownLocation as it is, so callers must handle null until
     * that field is set.
     */
    public Location getLastLocation() {
        Location bestLocation = null;

        if (lastKnownLocation != null) {
            bestLocation = lastKnownLocation;
        }

        if ( bestLocation != null) {
            return bestLocation;
        } else {
            return null;
        }
    }

    /**
     * Must run after symptomsSpinner is found in onCreate. The list order fixes the spinner
     * positions, from 0 for "Sore Throat" to 6 for "Other".
     */
    void setupViews()
    {
        findViewById(R.id.btnAttendanceSubmit).setOnClickListener(new SickLeaveSubmitListener(this));

        List<String> symptoms = new ArrayList<String>();
        symptoms.add("Sore Throat");
        symptoms.add("Fever");
        symptoms.add("Loss of taste/smell");
        symptoms.add("Shortness of breath");
        symptoms.add("Aches and Pain");
        symptoms.add("Fatigue/Tiredness");
        symptoms.add("Other");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,symptoms);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        symptomsSpinner.setAdapter(dataAdapter);

    }

    /**
     * Stopping location updates
     */
    public void stopLocationUpdates() {
        // Removal is asynchronous; its completion goes to SickLeaveStopUpdatesListener, which is
        // bound to this activity.
        fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, new SickLeaveStopUpdatesListener(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled; results for other codes are ignored.
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.e("Location", "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e("Location", "User chose not to make required location settings changes.");
                        // Clearing the flag keeps onPause and onResume from treating updates as
                        // active after the user refuses.
                        requestingUpdates = false;

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        // The dialog cannot be cancelled, so its single button and
                        // SickLeaveFinishListener are the only way out of it.
                        builder.setMessage("You cannot use this app with allowing Location.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new SickLeaveFinishListener(this));

                        AlertDialog alert = builder.create();
                        alert.show();


                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_sickleave);


        reasonInput = findViewById(R.id.reason);

        feverClinicGroup = findViewById(R.id.feverclinic);

        addressInput = findViewById(R.id.address);

        symptomsSpinner = findViewById(R.id.symptomspicker);

        Bundle extras = getIntent().getExtras();
        // The "attendancetype" extra supplies the screen title and the reason label text.
        attendanceType = extras.getString("attendancetype");

        getActionBar().setTitle(attendanceType);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        reasonLabel = findViewById(R.id.reasonlabel);
        reasonLabel.setText("Reason for taking "+attendanceType);

        // Location setup comes before restoreState so that restored values replace the defaults,
        // and setupViews comes last because it needs symptomsSpinner.
        setupLocationServices();
        restoreState(savedInstanceState);

        requestLocationPermission();

        setupViews();

    }


    @Override
    protected void onDestroy() {
        // Clearing the flag first keeps the boxed value false after the screen is gone; removal
        // then runs whatever its previous value was.
        requestingUpdates = false;
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back hides the keyboard and finishes, and the event still passes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            hideKeyboard();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            // The action bar up arrow, enabled in onCreate, leaves the screen the same way as
            // back.
            case android.R.id.home:
                hideKeyboard();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop only when flagged as running, so a pause before they start does not ask the
        // client to remove anything.
        if (requestingUpdates) {
            stopLocationUpdates();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        String queryDate = appPreferences.getString("QUERYDATE", "");
        String attendanceStatus=appPreferences.getString("attendancestatus","");
        String careFiji=appPreferences.getString("CAREFIJI","");
        // Today's date in dd-MM-yyyy form is compared as text with the stored QUERYDATE.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

        Intent intent;

        // Missing preferences read as empty strings. For example, with QUERYDATE "" and CAREFIJI
        // "", neither test matches, so the user goes to QueryActivity; a QUERYDATE equal to today
        // or a CAREFIJI of "yes" in any case keeps this screen.
        if (queryDate.equalsIgnoreCase(currentDate) || careFiji.equalsIgnoreCase("YES")) {
            // A stored status of "timedin" or "timedout", in any case, means attendance is already
            // recorded, so StatusActivity replaces this screen and the location steps are skipped.
            if(attendanceStatus.equalsIgnoreCase("timedout") || attendanceStatus.equalsIgnoreCase("timedin")){
                intent = new Intent();
                intent.setClass(this, StatusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;
            }

            // On the first resume requestingUpdates is still false, so permission is requested;
            // the settings check runs only when updates are flagged and fine location is granted.
            if ( requestingUpdates && hasLocationPermission() ) {
                checkLocationSettings();
            } else {
                requestLocationPermission();
            }

            logLocation();
        } else {
            intent = new Intent();
            intent.setClass(this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones restoreState reads; putBoolean unboxes requestingUpdates,
        // which is why it must not be null here.
        savedInstanceState.putBoolean("is_requesting_updates", requestingUpdates);
        savedInstanceState.putParcelable("last_known_location", lastKnownLocation);
        savedInstanceState.putString("last_updated_on", lastUpdatedOn);
    }


    /**
     * The caller must pass at least 12 strings. Index 0 is posted as "cateogory" and 1 as
     * "empcode"; index 2 goes to makeHttpRequest directly and is not a form field; 3 to 7 are the
     * device id, device, device time, longitude and latitude; 8 to 11 are the four submissions.
     */
    class SubmitSickLeaveTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {

            ApiClient jsonParser = new ApiClient();


            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cateogory",args[0]));
            params.add(new BasicNameValuePair("empcode",args[1]));
            params.add(new BasicNameValuePair("deviceid",args[3]));
            params.add(new BasicNameValuePair("device",args[4]));
            params.add(new BasicNameValuePair("devicetime",args[5]));
            params.add(new BasicNameValuePair("longitude",args[6]));
            params.add(new BasicNameValuePair("latitude",args[7]));
            params.add(new BasicNameValuePair("submission1",args[8]));
            params.add(new BasicNameValuePair("submission2",args[9]));
            params.add(new BasicNameValuePair("submission3",args[10]));
            params.add(new BasicNameValuePair("submission4",args[11]));


            String url;

            // Both branches send the same request, so the result does not depend on the API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                url="https://portal.example/v10/addsubmission.php";
                JSONObject json = jsonParser.makeHttpRequest(url, params, args[2]);
                return json;
            }
            else
            {
                url="https://portal.example/v10/addsubmission.php";
                JSONObject json = jsonParser.makeHttpRequest(url, params,args[2]);
                return json;
            }
        }

        /**
         * Runs on the main thread and branches on the "response" string; each branch dismisses
         * progressDialog before it changes screens or shows a dialog.
         */
        @Override
        protected void onPostExecute(JSONObject json)
        {
            Log.d("result",json.toString());
            try
            {
                String res = json.getString("response");
                // SUCCESS and "already" store the same four server fields and today's
                // ATTENDANCEDATE, open StatusActivity and then reach finish below.
                if (res.equals("SUCCESS"))
                {
                    String attendancestatus=json.getString("attendancestatus");
                    String attendanceallowtimein=json.getString("attendanceallowtimein");
                    String attendancecategoryname=json.getString("attendancecategoryname");
                    String attendancedoneforday=json.getString("attendancedoneforday");

                    SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(SickLeaveActivity.this);


                    SharedPreferences.Editor editor = userPreferences.edit();
                    editor.putString("attendancestatus",attendancestatus);
                    editor.putString("attendanceallowtimein",attendanceallowtimein);
                    editor.putString("attendancecategoryname",attendancecategoryname);
                    editor.putString("attendancedoneforday",attendancedoneforday);
                    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                    // commit writes synchronously, so StatusActivity and later onResume checks see
                    // the new attendancestatus.
                    editor.commit();

                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(SickLeaveActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if (res.equals("forbidden"))
                {

                    SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(SickLeaveActivity.this);
                    SharedPreferences.Editor editor = userPreferences.edit();

                    // clear removes every key in the default preferences, including QUERYDATE,
                    // CAREFIJI and attendancestatus, which onResume reads.
                    editor.clear();
                    editor.commit();

                    Toast.makeText(SickLeaveActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(SickLeaveActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    // Zero transition resources turn off the animation, matching the no-animation
                    // flag on the login intent.
                    overridePendingTransition(0,0);
                    return;
                }
                else if (res.equals("already"))
                {

                    String attendancestatus=json.getString("attendancestatus");
                    String attendanceallowtimein=json.getString("attendanceallowtimein");
                    String attendancecategoryname=json.getString("attendancecategoryname");
                    String attendancedoneforday=json.getString("attendancedoneforday");

                    SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(SickLeaveActivity.this);


                    SharedPreferences.Editor editor = userPreferences.edit();
                    editor.putString("attendancestatus",attendancestatus);
                    editor.putString("attendanceallowtimein",attendanceallowtimein);
                    editor.putString("attendancecategoryname",attendancecategoryname);
                    editor.putString("attendancedoneforday",attendancedoneforday);
                    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                    editor.commit();

                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(SickLeaveActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
                else
                {
                    // Any other response keeps this screen open so the user can submit again; it
                    // returns before finish.
                    progressDialog.dismiss();
                    AlertDialog.Builder bd = new AlertDialog.Builder(SickLeaveActivity.this);
                    bd.setMessage("Unable to save your details, please check your network connection.")
                            .setTitle("Oopps...")
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(true).show();
                    return;
                }

                // Only the SUCCESS and "already" branches get here, after StatusActivity has
                // started.
                finish();
            }
            catch (JSONException e)
            {
                // A missing key in the reply, such as "attendancestatus" in a SUCCESS reply, shows
                // the same network dialog and leaves the screen open.
                progressDialog.dismiss();
                AlertDialog.Builder bd = new AlertDialog.Builder(SickLeaveActivity.this);
                bd.setMessage("Unable to save your details, please check your network connection.")
                        .setTitle("Oopps...")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(true).show();
            }
        }
    }

}
