/*
 * Shows an attendance form for self-isolation work, made of radio groups and an address field, and
 * keeps a fused-location setup for it. Submission goes through an AsyncTask that posts the form to
 * a server and then routes to the status or login screen based on the reply. On each resume, the
 * activity first checks shared preferences and may leave at once. It goes to StatusActivity if
 * attendance is already timed in or out, or to QueryActivity if today's query is not recorded and
 * CAREFIJI is not YES. The location-update flag, last location and its timestamp are saved and
 * restored across recreation.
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

public class SelfIsolationWorkActivity extends Activity {

    /**
     * A boxed Boolean that setupLocation sets to false; it must be assigned before onPause or
     * onResume unbox it in their conditions.
     */
    Boolean requestingUpdates;
    Location lastKnownLocation;
    String lastUpdatedOn;
    EditText addressField;
    /**
     * Each group is bound to its layout view in onCreate.
     */
    RadioGroup calledGroup,swabbedGroup,clearanceGroup,feverClinicGroup,facilityGroup,taskAllocatedGroup,taskUpdateGroup;
    Location currentLocation;
    FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    LocationCallback locationCallback;
    LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    private int retryCount = 0;
    /**
     * Read from the launching intent's "attendancetype" extra and shown as the action bar title.
     */
    String attendanceType = "";

    /**
     * Each key is restored only if present, so a missing key keeps the value setupLocation already
     * set, such as requestingUpdates staying false. This must run after setupLocation, or
     * setupLocation would overwrite the restored flag.
     */
    private void restoreState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey("is_requesting_updates")){
                requestingUpdates = savedInstanceState.getBoolean("is_requesting_updates");
            }
            if(savedInstanceState.containsKey("last_known_location")){
                lastKnownLocation = savedInstanceState.getParcelable("last_known_location");
            }
            if(savedInstanceState.containsKey("last_updated_on")){
                lastUpdatedOn = savedInstanceState.getString("last_updated_on");
            }
        }
        logLocation();
    }
    private boolean hasLocationPermission(){
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * getCurrentFocus can return null when no view has focus; any exception here is swallowed, so
     * the call then does nothing.
     */
    final void hideKeyboard(){
        try{
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch(Exception exception){}
    }
    /**
     * Builds the client, callback and request that checkLocationSettings and stopLocationUpdates
     * rely on, so it must run before either of them. Updates are asked for about every 10000 ms
     * but accepted as often as every 5000 ms, at high accuracy.
     */
    private void setupLocation(){
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationUpdateCallback(this);
        requestingUpdates = false;
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The settings request wraps this same location request, so the device settings are
        // checked against these interval and priority values.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }


    /**
     * Opens the system details page for this app's package as a new task, where a permission can
     * be granted by hand.
     */
    final void openAppSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri parts = Uri.fromParts("package", "com.zalvafen.attendance", null);
        intent.setData(parts);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * The check is asynchronous and its result goes to one of the two listeners. Both are
     * registered with this activity, so the Play Services task removes them when the activity
     * stops.
     */
    final void checkLocationSettings(){

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
        task.addOnSuccessListener(this, new SelfIsolationWorkSettingsSuccessListener(this));
        task.addOnFailureListener(this, new SelfIsolationWorkSettingsFailureListener(this));

    }

    /**
     * Logs nothing until a location has been stored or restored; lastUpdatedOn is logged as the
     * message.
     */
    final void logLocation(){
        if(lastKnownLocation != null){
            Log.d("Location", "Lat: " + lastKnownLocation.getLatitude() + ", Lng: " + lastKnownLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }
    /**
     * Dexter checks fine location permission and, if needed, asks for it; the outcome goes to the
     * listener.
     */
    public void requestPermission(){
        Dexter.withActivity(this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new SelfIsolationWorkPermissionListener(this)).check();
    }
    /**
     * Returns the cached location, or null when none has been stored or restored yet.
     */
    public Location getLocation(){
        if(lastKnownLocation != null){
            return lastKnownLocation;
        }
        return null;
    }

    void setupSubmitButton(){
        View btnSubmit = findViewById(R.id.btnAttendanceSubmit);
        btnSubmit.setOnClickListener(new SelfIsolationWorkSubmitListener(this));
    }

    /**
     * onDestroy calls this every time, while onPause calls it only while requestingUpdates is
     * true.
     */
    public void stopLocationUpdates(){
        fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, new SelfIsolationWorkStopUpdatesListener(this));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only request code 100 is handled. Result codes other than RESULT_OK and RESULT_CANCELED
        // are ignored.
        if(requestCode == 100){
            switch(resultCode){
                case RESULT_OK:
                    Log.e("Location", "User agreed to make required location settings changes.");
                    break;
                case RESULT_CANCELED:
                    Log.e("Location", "User chose not to make required location settings changes.");
                    // Clearing the flag stops onResume from calling checkLocationSettings on later
                    // resumes.
                    requestingUpdates = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The dialog cannot be cancelled, so its single button and the exit listener
                    // behind it are the only way out.
                    builder.setMessage("You cannot use this app with allowing Location.").setCancelable(false).setPositiveButton("Ok",new SelfIsolationWorkExitListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();

                    break;
            }
        }
    }

    /**
     * The launching intent must carry extras, or getExtras returns null and reading
     * "attendancetype" fails. setupLocation runs before restoreState so that restored values win
     * over its defaults. Permission is requested before the submit button is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfisolationwork);
        calledGroup = (RadioGroup) findViewById(R.id.called158);
        swabbedGroup = (RadioGroup) findViewById(R.id.swabbed);
        clearanceGroup = (RadioGroup) findViewById(R.id.clearance);
        feverClinicGroup = (RadioGroup) findViewById(R.id.feverclinic);
        facilityGroup = (RadioGroup) findViewById(R.id.facility);
        addressField = (EditText) findViewById(R.id.address);
        taskAllocatedGroup = (RadioGroup) findViewById(R.id.taskallocated);
        taskUpdateGroup = (RadioGroup) findViewById(R.id.taskupdate);
        Bundle attendanceData = getIntent().getExtras();
        attendanceType = attendanceData.getString("attendancetype");
        getActionBar().setTitle(attendanceType);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setupLocation();
        restoreState(savedInstanceState);
        requestPermission();

        setupSubmitButton();
    }
    @Override
    protected void onDestroy() {
        // The flag is cleared before updates are removed, so any callback that arrives meanwhile
        // sees updates as off.
        requestingUpdates = false;
        stopLocationUpdates();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The event is still passed to super after finish().
        if(keyCode == KeyEvent.KEYCODE_BACK){
            hideKeyboard();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch(menuItem.getItemId()){
            // The action bar's up button.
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
        if(requestingUpdates){
            stopLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Missing preference keys default to the empty string, which never equals a formatted
        // date.
        Intent intent;SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String queryDate = sharedPreferences.getString("QUERYDATE", "");
        String attendanceStatus = sharedPreferences.getString("attendancestatus", "");
        String carefiji = sharedPreferences.getString("CAREFIJI", "");
        // The date format dd-MM-yyyy must match the one used when ATTENDANCEDATE is written below.
        String currentDate = (new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())).format(new Date());
        // A fresh install with no QUERYDATE passes only when CAREFIJI is "YES", compared
        // case-insensitively, so "yes" also passes. Otherwise it goes to QueryActivity.
        if(queryDate.equalsIgnoreCase(currentDate) || carefiji.equalsIgnoreCase("YES")){
            // A status of either "timedin" or "timedout" means attendance is already recorded, so
            // the form is skipped for StatusActivity.
            if(attendanceStatus.equalsIgnoreCase("timedout") || attendanceStatus.equalsIgnoreCase("timedin")){
                intent = new Intent();
                intent.setClass(this, StatusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;

            }else if(requestingUpdates && hasLocationPermission()){
                checkLocationSettings();
            }else{
                requestPermission();
            }
        }else{
            intent = new Intent();
            intent.setClass(this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }
        // Reached only when the activity stays open after the routing checks.
        logLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones restoreState reads.
        outState.putBoolean("is_requesting_updates", requestingUpdates);
        outState.putParcelable("last_known_location", lastKnownLocation);
        outState.putString("last_updated_on", lastUpdatedOn);
    }
    /**
     * Sends one form submission off the main thread; onPostExecute then updates preferences and
     * navigates on the main thread.
     */
    class SubmitAttendanceTask extends AsyncTask<String,String,JSONObject> {
        /**
         * The argument array needs at least 16 entries. Index 0 is the category, 1 is empcode, and
         * 3 to 7 are device id, device, device time, longitude and latitude. Entries 8 to 15 are
         * the eight submissions. Index 2 is not a form field; it is passed on as the third
         * argument of makeHttpRequest.
         */
        public JSONObject doInBackground(String... strings){
            ApiClient client = new ApiClient();
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("cateogory", strings[0]));
            parameters.add(new BasicNameValuePair("empcode", strings[1]));
            parameters.add(new BasicNameValuePair("deviceid", strings[3]));
            parameters.add(new BasicNameValuePair("device", strings[4]));
            parameters.add(new BasicNameValuePair("devicetime", strings[5]));
            parameters.add(new BasicNameValuePair("longitude", strings[6]));
            parameters.add(new BasicNameValuePair("latitude", strings[7]));
            parameters.add(new BasicNameValuePair("submission1", strings[8]));
            parameters.add(new BasicNameValuePair("submission2", strings[9]));
            parameters.add(new BasicNameValuePair("submission3", strings[10]));
            parameters.add(new BasicNameValuePair("submission4", strings[11]));
            parameters.add(new BasicNameValuePair("submission5", strings[12]));
            parameters.add(new BasicNameValuePair("submission6", strings[13]));
            parameters.add(new BasicNameValuePair("submission7", strings[14]));
            parameters.add(new BasicNameValuePair("submission8", strings[15]));
            String url = "https://attendance.example/v10/addsubmission.php";
            return client.makeHttpRequest(url, parameters, strings[2]);

        }
        /**
         * progressDialog must be assigned before this runs, because every branch dismisses it. Any
         * missing key in the reply throws JSONException and leads to the network-error dialog.
         */
        protected void onPostExecute(JSONObject jsonObject){
            Log.d("result", jsonObject.toString());
            try{
                String response = jsonObject.getString("response");
                // "SUCCESS" and "already" are handled the same way. Both store the returned status
                // fields and today's date, then open StatusActivity and fall through to finish.
                if(response.equals("SUCCESS")){
                    String attendanceStatus = jsonObject.getString("attendancestatus");
                    String attendanceAllowTimeIn = jsonObject.getString("attendanceallowtimein");
                    String attendanceCatName = jsonObject.getString("attendancecategoryname");
                    String attendanceDoneForDay = jsonObject.getString("attendancedoneforday");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("attendancestatus", attendanceStatus);
                    editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
                    editor.putString("attendancecategoryname", attendanceCatName);
                    editor.putString("attendancedoneforday", attendanceDoneForDay);
                    // Stamps today's date in the same dd-MM-yyyy format that onResume uses for its
                    // date check.
                    editor.putString("ATTENDANCEDATE", (new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())).format(new Date()));
                    // commit writes synchronously, so StatusActivity reads the new values when it
                    // starts.
                    editor.commit();
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(SelfIsolationWorkActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else if(response.equals("forbidden")){
                    SharedPreferences.Editor editor = preferences.edit();
                    // clear removes every key in the default preferences, including QUERYDATE and
                    // CAREFIJI, so the user starts over from login.
                    editor.clear();
                    editor.commit();
                    Toast.makeText(SelfIsolationWorkActivity.this,"Please login again", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(SelfIsolationWorkActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    // Passing 0 and 0 turns off the exit animation, matching the NO_ANIMATION flag
                    // on the login intent.
                    overridePendingTransition(0,0);
                    return;
                }else if(response.equals("already")){
                    String attendanceStatus = jsonObject.getString("attendancestatus");
                    String attendanceAllowTimeIn = jsonObject.getString("attendanceallowtimein");
                    String attendanceCatName = jsonObject.getString("attendancecategoryname");
                    String attendanceDoneForDay = jsonObject.getString("attendancedoneforday");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("attendancestatus", attendanceStatus);
                    editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
                    editor.putString("attendancecategoryname", attendanceCatName);
                    editor.putString("attendancedoneforday", attendanceDoneForDay);
                    editor.putString("ATTENDANCEDATE",new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                    editor.commit();
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(SelfIsolationWorkActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else{
                    // Any other response leaves the form open so the user can submit again.
                    progressDialog.dismiss();
                    (new android.app.AlertDialog.Builder(SelfIsolationWorkActivity.this)).setMessage("Unable to save your details, please check your network connection.").setTitle("Oopps...").setIcon(R.drawable.ic_launcher).setCancelable(true).show();
                    return;
                }
                // Reached only after the "SUCCESS" or "already" branch.
                finish();
            }catch(JSONException e){
                // A malformed or incomplete reply is shown with the same network-error dialog as
                // an unknown response.
                progressDialog.dismiss();
                (new android.app.AlertDialog.Builder(SelfIsolationWorkActivity.this)).setMessage("Unable to save your details, please check your network connection.").setTitle("Oopps...").setIcon(R.drawable.ic_launcher).setCancelable(true).show();
            }
        }
    }
}
