/*
 * Screen that submits an attendance entry, of the type named in the launching intent, together
 * with the device's location. onCreate builds the location clients and requests, restores saved
 * location state, asks for fine-location permission and wires the submit button. onResume either
 * redirects to StatusActivity or QueryActivity, based on saved preferences, or resumes location
 * updates. Updates start only after a settings check and stop on pause and destroy.
 * SubmitAttendanceTask posts the data in the background. Based on the response, it stores the
 * returned status and opens the status screen, or clears preferences and goes to login, or shows
 * an error.
 */
package com.zalvafen.attendance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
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

public class WorkGroupActivity extends Activity
{
    EditText detailsInput;

    EditText reportingInput;

    /**
     * Every outcome of onPostExecute dismisses this dialog, so it must hold a dialog before the
     * task runs.
     */
    ProgressDialog progressDialog;

    /**
     * Replaced in onCreate by the launching intent's attendancetype extra and shown as the action
     * bar title.
     */
    String attendanceType="";

    SharedPreferences preferences;

    /**
     * Null until it is restored from a saved bundle or assigned from outside this class.
     * logLocation, getLastLocation and onSaveInstanceState read it.
     */
    Location lastLocation;

    /**
     * Saved and restored with lastLocation. logLocation prints it only when lastLocation is
     * non-null.
     */
    String lastUpdatedOn;

    LocationCallback locationCallback;

    FusedLocationProviderClient fusedLocationClient;

    private SettingsClient settingsClient;

    private LocationSettingsRequest locationSettingsRequest;

    LocationRequest locationRequest;

    Location pendingLocation;

    /**
     * Boxed flag. initLocationClients sets it to false before restoreState may overwrite it, so
     * onResume, onPause and onSaveInstanceState never unbox a null.
     */
    Boolean requestingLocationUpdates;

    /**
     * Each of the three values is copied only when its key is present, so a missing key leaves
     * that field unchanged. A null bundle, as on a first launch, changes nothing. The final
     * logLocation prints a restored fix if there is one.
     */
    private void restoreState(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("is_requesting_updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("is_requesting_updates");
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
     * Only the fine-location permission counts here. When this is false, onResume asks for the
     * permission again.
     */
    private boolean hasLocationPermission() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workgroup);

        detailsInput=(EditText)findViewById(R.id.details);
        reportingInput=(EditText)findViewById(R.id.reporting);
        // getExtras() must not be null, so the activity has to be started with an intent that
        // carries extras.
        attendanceType=this.getIntent().getExtras().getString("attendancetype");
        getActionBar().setTitle(attendanceType);
        getActionBar().setDisplayHomeAsUpEnabled(true);


        preferences= PreferenceManager.getDefaultSharedPreferences(WorkGroupActivity.this);
        // initLocationClients must come before restoreState, because it resets
        // requestingLocationUpdates to false and would otherwise erase the restored value.
        initLocationClients();
        restoreState(savedInstanceState);
        requestLocationPermission();
        setupSubmitButton();
    }

    @Override
    protected void onDestroy(){
        // Clears the flag and removes the callback unconditionally, even if onPause has already
        // removed it.
        requestingLocationUpdates=false;
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(WorkGroupActivity.this);
        // QUERYDATE is compared with today's date in day-month-year form. An empty saved value
        // never matches, so unless CAREFIJI is YES the user is sent to QueryActivity.
        String datesaved=prefs.getString("QUERYDATE","");
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate= sdf.format(new Date());
        String attendancestatus=prefs.getString("attendancestatus","");
        String careFiji=prefs.getString("CAREFIJI","");
        if(datesaved.equalsIgnoreCase(currentDate) || careFiji.equalsIgnoreCase("YES")) {
            // Either status, in any letter case, hands over to StatusActivity and closes this
            // screen. Any other value, including empty, stays here.
            if(attendancestatus.equalsIgnoreCase("timedout") || attendancestatus.equalsIgnoreCase("timedin")) {
                Intent intent=new Intent();
                intent.setClass(WorkGroupActivity.this, StatusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
            else
            {
                // Updates restart only if they were wanted before and the permission is still
                // held. Otherwise the permission check runs again.
                if (requestingLocationUpdates && hasLocationPermission()) {
                    startLocationUpdates();
                } else {
                    requestLocationPermission();
                }
                logLocation();
            }
        }
        else{
            // Reached when the saved query date is not today and CAREFIJI is not YES.
            Intent intent=new Intent();
            intent.setClass(WorkGroupActivity.this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only when updates were wanted. onResume restarts them under the same flag.
        if (requestingLocationUpdates) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // These keys match the ones restoreState reads back.
        savedInstanceState.putBoolean("is_requesting_updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("last_known_location", lastLocation);
        savedInstanceState.putString("last_updated_on", lastUpdatedOn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            // The action-bar up arrow hides the keyboard and closes the screen.
            case android.R.id.home:
                hideKeyboard();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back finishes here and still passes the event to super, so the default back handling
            // also runs.
            hideKeyboard();
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    final void hideKeyboard() {
        // When no view has focus, getCurrentFocus returns null. The resulting exception, like any
        // other here, is caught and ignored, so the call does nothing.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * WorkGroupSubmitListener checks the form and the newest fix, then starts the task.
     */
    void setupSubmitButton(){
        findViewById(R.id.btnAttendanceSubmit).setOnClickListener(new WorkGroupSubmitListener(this));

    }

    /**
     * Null until a location result or restored state sets lastLocation.
     */
    public Location getLastLocation() {
        // Both paths return the field's value.
        if (lastLocation != null) {
            return lastLocation;
        }
        return null;
    }

    /**
     * Takes at least ten strings in the order cateogory, empcode, token, deviceid, device,
     * devicetime, longitude, latitude, submission1, submission2. With fewer, doInBackground throws
     * ArrayIndexOutOfBoundsException.
     */
    class SubmitAttendanceTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            ApiClient jsonParser = new ApiClient();

            List params = new ArrayList();
            params.add(new BasicNameValuePair("cateogory", args[0]));
            params.add(new BasicNameValuePair("empcode", args[1]));
            params.add(new BasicNameValuePair("deviceid", args[3]));
            params.add(new BasicNameValuePair("device", args[4]));
            params.add(new BasicNameValuePair("devicetime", args[5]));
            params.add(new BasicNameValuePair("longitude", args[6]));
            params.add(new BasicNameValuePair("latitude", args[7]));
            params.add(new BasicNameValuePair("submission1", args[8]));
            params.add(new BasicNameValuePair("submission2", args[9]));

            // args[2] is the token sent along with the request
            String url= "";
            String token= "";
            // Both branches assign the same token and URL, so the SDK level does not change the
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                token= args[2];
                url="https://portal.example/v10/addsubmission.php";
            }
            else{
                token= args[2];
                url="https://portal.example/v10/addsubmission.php";
            }

            // This runs on the background thread, and the returned object is passed on to
            // onPostExecute.
            JSONObject json = jsonParser.makeHttpRequest(url, params,token);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // This runs on the main thread, so it can show dialogs and start activities.
            Log.d("result", result.toString());
            try {
                // If response, or any field read below, is missing, getString throws
                // JSONException, and the catch then shows the network error dialog.
                String response=result.getString("response");
                // SUCCESS and already are handled the same way: the four status fields and today's
                // date are saved, StatusActivity opens, and the finish() after the chain closes
                // this screen. forbidden and unknown responses return before that finish().
                if(response.equals("SUCCESS")) {
                    String attendancestatus=result.getString("attendancestatus");
                    String atendanceallowintime=result.getString("attendanceallowtimein");
                    String attendancecategoryname=result.getString("attendancecategoryname");
                    String attencancedoneforday=result.getString("attendancedoneforday");

                    SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(WorkGroupActivity.this);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("attendancestatus",attendancestatus);
                    editor.putString("attendanceallowtimein",atendanceallowintime);
                    editor.putString("attendancecategoryname",attendancecategoryname);
                    editor.putString("attendancedoneforday",attencancedoneforday);

                    // ATTENDANCEDATE uses the same dd-MM-yyyy format that onResume uses to compare
                    // QUERYDATE.
                    SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String currentDate= sdf.format(new Date());
                    editor.putString("ATTENDANCEDATE",currentDate);
                    editor.commit();

                    progressDialog.dismiss();

                    Intent intent=new Intent();
                    intent.setClass(WorkGroupActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if(response.equals("forbidden")){
                    // clear() removes every key in the default preferences, including DEVICEID,
                    // QUERYDATE and the attendance status, not only the session.
                    SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(WorkGroupActivity.this);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.clear();
                    editor.commit();

                    Toast.makeText(WorkGroupActivity.this,"Please login again",Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    Intent intent=new Intent();
                    intent.setClass(WorkGroupActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    // Placed right after finish() so that closing this screen plays no transition,
                    // matching the no-animation flag on the login launch.
                    overridePendingTransition(0,0);

                    return;
                }
                else if(response.equals("already")){
                    String attendancestatus=result.getString("attendancestatus");
                    String atendanceallowintime=result.getString("attendanceallowtimein");
                    String attendancecategoryname=result.getString("attendancecategoryname");
                    String attencancedoneforday=result.getString("attendancedoneforday");

                    SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(WorkGroupActivity.this);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("attendancestatus",attendancestatus);
                    editor.putString("attendanceallowtimein",atendanceallowintime);
                    editor.putString("attendancecategoryname",attendancecategoryname);
                    editor.putString("attendancedoneforday",attencancedoneforday);

                    SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String currentDate= sdf.format(new Date());
                    editor.putString("ATTENDANCEDATE",currentDate);
                    editor.commit();

                    progressDialog.dismiss();

                    Intent intent=new Intent();
                    intent.setClass(WorkGroupActivity.this, StatusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else{
                    progressDialog.dismiss();
                    // Any other response keeps the user on this screen with a dialog that can be
                    // cancelled. No preferences are changed.
                    new AlertDialog.Builder(WorkGroupActivity.this)
                            .setMessage("Unable to save your details, please check your network connection.")
                            .setTitle("Oopps...")
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(true)
                            .show();

                    return;
                }
                // Reached only after the SUCCESS and already branches.
                finish();
            } catch (JSONException e) {
                // A malformed response shows the same message as an unknown one, and the screen
                // stays open.
                progressDialog.dismiss();
                new AlertDialog.Builder(WorkGroupActivity.this)
                        .setMessage("Unable to save your details, please check your network connection.")
                        .setTitle("Oopps...")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(true)
                        .show();
            }
        }
    }


    private int retryCount=0;

    /**
     * The settings request wraps the same LocationRequest that updates use, so the check in
     * startLocationUpdates asks for exactly what the updates need.
     */
    void initLocationClients(){
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new WorkGroupLocationCallback(this);
        // Starts false. The permission grant callback, or restored state, sets it to true.
        requestingLocationUpdates=false;
        // With the values below, updates are wanted about every 10 s, and are never accepted more
        // often than once every 5 s.
        locationRequest= new LocationRequest();
        // intervals in milliseconds
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only request code 100 is handled. Other codes, and result codes other than OK and
        // CANCELED, do nothing.
        if(requestCode == 100) {
            switch (resultCode){
                case RESULT_OK:
                    Log.e("Location", "User agreed to make required location settings changes.");
                    break;
                case RESULT_CANCELED:
                    Log.e("Location", "User chose not to make required location settings changes.");
                    // With the flag cleared, the next onResume asks for permission again instead
                    // of restarting updates. The dialog's Ok button only dismisses it.
                    requestingLocationUpdates=false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("You cannot use this app with allowing Location.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
            }
        }
    }

    /**
     * Does not request updates itself. It checks the device location settings and leaves the next
     * step to the success and failure listeners. These are scoped to this activity, so they are
     * removed when it stops.
     */
    final void startLocationUpdates() {
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
        task.addOnSuccessListener(this, new WorkGroupSettingsSuccessListener(this));
        task.addOnFailureListener(this, new WorkGroupSettingsFailureListener(this));
    }

    final void logLocation() {
        // Nothing is logged until a fix exists.
        if (lastLocation != null) {
            Log.d("Location", "Lat: " + lastLocation.getLatitude() + ", Lng: " + lastLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }

    /**
     * Called from onCreate and onResume. Each grant sets the flag and runs the
     * settings check and update request again.
     */
    public void requestLocationPermission() {
        // Dexter shows the system prompt only when the permission is missing. An already granted
        // permission goes straight to the listener.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new WorkGroupPermissionListener(this)).check();
    }


    /**
     * Removes this activity's callback from the fused client. The completion listener is scoped to
     * the activity and logs the same message whether or not removal succeeded.
     */
    public void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("Location", "Location updates stopped!");
                    }
                });
    }

    /**
     * Opens the system app-details screen for the package named in the literal below, where
     * location can be allowed by hand. NEW_TASK starts that screen in its own task.
     */
    final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.zalvafen.attendance", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
