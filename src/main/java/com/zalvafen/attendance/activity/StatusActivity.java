/*
 * Status screen that shows the stored attendance record and lets the user time out. onCreate fills
 * the labels from default shared preferences, builds the fused-location objects, restores saved
 * state and asks Dexter for fine location. onResume first sends the user to QueryActivity unless
 * today's query is on record or the emergency flag is YES; otherwise it restarts updates or asks
 * for permission again. lastLocation is what timeOut checks and TimeOutTask posts, after which the
 * returned status is stored and the labels redrawn.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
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
import com.zalvafen.attendance.util.DeviceInfo;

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
 * Status screen. It shows the day's attendance as the other screens stored it, offers the time
 * out while the status is "timedin" (sent with the device's coordinates), and log out from its
 * options menu. It tracks location like the attendance screens.
 */
public class StatusActivity extends Activity {

    /**
     * Created anew by each accepted time-out and dismissed in TimeOutTask.onPostExecute; null
     * until the first one.
     */
    ProgressDialog progressDialog;

    /**
     * Null until a fix arrives or saved state supplies one; timeOut sends nothing while it is
     * null.
     */
    Location lastLocation;

    /**
     * Saved and restored together with lastLocation, and logged only when lastLocation is set.
     */
    String lastUpdatedOn;

    /**
     * Boxed like the attendance screens' flag; initLocationServices sets it to false in onCreate.
     */
    Boolean requestingUpdates;

    FusedLocationProviderClient fusedLocationClient;

    LocationRequest locationRequest;

    /**
     * stopLocationUpdates removes this same object, so replacing it after updates start would
     * leave the old callback registered.
     */
    LocationCallback locationCallback;

    /**
     * Used only by startLocationUpdates, together with the settings request below.
     */
    private SettingsClient settingsClient;

    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Restores what onSaveInstanceState wrote; it runs after initLocationServices.
     */
    private void restoreState(Bundle savedInstanceState) {
        // Null on a fresh start; each key is read only if present, so anything missing keeps the
        // value initLocationServices set.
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

        // Logs a restored fix at once; on a fresh start it prints nothing.
        logLocation();
    }

    /**
     * Used by onResume, so updates restart directly only while the grant still holds; a revoked
     * grant goes back through Dexter.
     */
    private boolean hasLocationPermission() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Must run before restoreState, which would otherwise have its saved flag reset to false, and
     * before any start or stop of updates, which use the client and callback built here.
     */
    private void initLocationServices() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new StatusLocationCallback(this);

        requestingUpdates = false;

        locationRequest = new LocationRequest();
        // Asks for a fix about every 10 000 ms but takes them as often as every 5 000 ms.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings request wraps this same location request, so the settings check tests
        // exactly these needs.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Shows today's stored state; the time-out button only while the status is "timedin".
     */
    private void showStatus() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Empty when nothing is stored, which shows 'Status: ' and hides the time-out button.
        String attendanceStatus = prefs.getString("attendancestatus", "");

        ((TextView) findViewById(R.id.employeename)).setText((prefs.getString("FIRSTNAME", "") + " "
                + prefs.getString("LASTNAME", "")).trim());
        ((TextView) findViewById(R.id.attendancestatus)).setText("Status: " + attendanceStatus);
        ((TextView) findViewById(R.id.attendancecategory)).setText("Category: "
                + prefs.getString("attendancecategoryname", ""));
        ((TextView) findViewById(R.id.attendancedate)).setText("Date: " + prefs.getString("ATTENDANCEDATE", ""));
        ((TextView) findViewById(R.id.attendancedoneforday)).setText("Done for the day: "
                + prefs.getString("attendancedoneforday", ""));
        // Compared ignoring case, so 'TimedIn' also shows the button; any other value, empty
        // included, removes it from the layout.
        findViewById(R.id.btnTimeOut).setVisibility(
                attendanceStatus.equalsIgnoreCase("timedin") ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens this app's details page in system settings.
     */
    final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name is written out, so it must match this app's id for the right settings
        // page to open.
        Uri uri = Uri.fromParts("package", "com.zalvafen.attendance", null);
        intent.setData(uri);
        // NEW_TASK opens settings in a task of its own, outside this screen's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Checks the device's location settings; the two settings listeners handle the outcome.
     */
    final void startLocationUpdates() {
        // The check is asynchronous; both listeners below are tied to this activity and are
        // removed when it stops.
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
        task.addOnSuccessListener(this, new StatusLocationSuccessListener(this));
        task.addOnFailureListener(this, new StatusSettingsFailureListener(this));
    }

    /**
     * Logs nothing until lastLocation is set.
     */
    final void logLocation() {
        // Log lines appear only once a fix exists; the time string is logged on a line of its own.
        if (lastLocation != null) {
            Log.d("Location", "Lat: " + lastLocation.getLatitude() + ", Lng: " + lastLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }

    /**
     * Called from onCreate and from onResume whenever updates are off or permission is missing, so
     * Dexter may be asked twice in one start.
     */
    public void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new StatusPermissionListener(this))
                .check();
    }

    public void stopLocationUpdates() {
        // Removal is asynchronous; StatusStopUpdatesListener runs when it completes and is tied to
        // this activity.
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new StatusStopUpdatesListener(this));
    }

    /**
     * Cancellable, so Back also dismisses it without reaching either listener.
     */
    final void showTimeOutDialog() {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to time out?")
                .setTitle("Time out")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton("Yes", new StatusTimeOutListener(this))
                .setNegativeButton("No", new StatusTimeOutCancelListener(this))
                .show();
    }

    /**
     * Rejects a missing or mock location, then sends the time-out through TimeOutTask.
     */
    final void timeOut() {
        // Both refusals are non-cancellable dialogs; on either one, the spinner is never shown and
        // nothing is sent.
        if (lastLocation == null) {
            new AlertDialog.Builder(this)
                    .setMessage("Unable to detect your location. Please try again later.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new StatusLocationDialogListener(this))
                    .create().show();
        } else if (lastLocation.isFromMockProvider()) {
            new AlertDialog.Builder(this)
                    .setMessage("You are Spoofing your Location. Please stop Spoofing and try again.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new StatusSpoofDialogListener(this))
                    .create().show();
        } else {
            // Shown before the values are gathered; only TimeOutTask.onPostExecute dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Processing ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Missing keys are sent as empty strings rather than blocking the request.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String deviceInfo = "N/A";
            String deviceTime = "N/A";
            try {
                // Any failure keeps 'N/A'; the time-out is still sent.
                deviceInfo = DeviceInfo.getDeviceName();
            } catch (Exception e) {
                // keep the default value
            }
            try {
                // Default locale: day/month/year, 24-hour time, then the zone name.
                deviceTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(new Date());
            } catch (Exception e) {
                // keep the default value
            }

            // TimeOutTask reads them by position: 0 employee, 1 token, 2 device id, 3 device name,
            // 4 time, 5 longitude, 6 latitude.
            new TimeOutTask().execute(prefs.getString("EMPLOYEECODE", ""), prefs.getString("token", ""),
                    prefs.getString("DEVICEID", ""), deviceInfo, deviceTime,
                    String.valueOf(lastLocation.getLongitude()), String.valueOf(lastLocation.getLatitude()));
        }
    }

    /**
     * Ends the stored login as the "forbidden" answers do and returns to LoginActivity, which then
     * shows its form.
     */
    final void logout() {
        // clear removes every stored key, token and status included, and commit writes
        // synchronously before the screen changes.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.clear();
        editor.commit();

        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // NO_ANIMATION here and overridePendingTransition(0, 0) after finish make the switch to
        // LoginActivity instant.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finished so that Back from LoginActivity cannot return to a screen whose stored data was
        // just erased.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored.
        switch (requestCode) {
            // 100 is the request code StatusSettingsFailureListener passes.
            case 100:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Nothing is restarted here; onResume runs after this result and starts
                        // updates when requestingUpdates is true.
                        Log.e("Location", "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e("Location", "User chose not to make required location settings changes.");
                        // Cleared so the next onResume asks for permission again instead of
                        // restarting updates, and onPause skips stopping them.
                        requestingUpdates = false;
                        // Non-cancellable, so Ok and StatusExitListener are the only way on.
                        new AlertDialog.Builder(this)
                                .setMessage("You cannot use this app with allowing Location.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new StatusExitListener(this))
                                .create().show();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        // Both this and showStatus need the layout inflated by setContentView.
        findViewById(R.id.btnTimeOut).setOnClickListener(new StatusClickListener(this));
        showStatus();

        initLocationServices();

        // Runs after initLocationServices so that a saved true flag is not overwritten with false.
        restoreState(savedInstanceState);

        // Asked on every create, even when saved state says updates were running.
        requestLocationPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu.FIRST is the item id that onOptionsItemSelected tests for.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Log out");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            // Cancellable, so Back dismisses it without logging out.
            new AlertDialog.Builder(this)
                    .setMessage("Do you want to log out?")
                    .setTitle("Log out")
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("Yes", new StatusLogoutListener(this))
                    .setNegativeButton("No", new StatusLogoutCancelListener(this))
                    .show();
            // true marks the tap as handled; any other item goes to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cleared first; updates are removed whatever the flag held.
        requestingUpdates = false;
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Never null here: initLocationServices set it in onCreate, and getBoolean returns a
        // primitive.
        if (requestingUpdates) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String queryDate = prefs.getString("QUERYDATE", "");
        String emergency = prefs.getString("CAREFIJI", "");
        // Stored query dates must use this same dd-MM-yyyy form in the default locale to match
        // today.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

        // To stay on this screen, either today's query must be on record or the emergency flag
        // must equal YES in any case.
        if (!queryDate.equalsIgnoreCase(currentDate) && !emergency.equalsIgnoreCase("YES")) {
            Intent intent = new Intent();
            intent.setClass(this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // finish ends this screen, so QueryActivity replaces it instead of sitting above it.
            finish();
        } else {
            // A saved true flag without the permission still goes through Dexter rather than
            // starting updates.
            if (requestingUpdates && hasLocationPermission()) {
                startLocationUpdates();
            } else {
                requestLocationPermission();
            }

            // Also runs while permission is being asked, printing any fix already held.
            logLocation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Never null here, since onCreate set the flag before any save.
        savedInstanceState.putBoolean("is_requesting_updates", requestingUpdates);
        // Location is Parcelable, so the fix survives recreation; restoreState reads these same
        // keys.
        savedInstanceState.putParcelable("last_known_location", lastLocation);
        savedInstanceState.putString("last_updated_on", lastUpdatedOn);
    }

    /**
     * Posts the time-out to the server and branches on its "response" field as the attendance
     * screens' submit tasks do.
     */
    class TimeOutTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("empcode", args[0]));
            params.add(new BasicNameValuePair("deviceid", args[2]));
            params.add(new BasicNameValuePair("device", args[3]));
            params.add(new BasicNameValuePair("devicetime", args[4]));
            params.add(new BasicNameValuePair("longitude", args[5]));
            params.add(new BasicNameValuePair("latitude", args[6]));

            // The token (args[1]) is the credential, not a form field.
            return new ApiClient().makeHttpRequest("https://attendance.example/v10/timeout.php", params, args[1]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // json is used before any check, so makeHttpRequest must return an object, never null.
            Log.d("result", json.toString());
            // Dismissed before parsing, so each branch below starts with the spinner gone.
            progressDialog.dismiss();
            try {
                String response = json.getString("response");

                // 'already' counts as success: the returned status is stored and shown the same
                // way.
                if (response.equals("SUCCESS") || response.equals("already")) {
                    // All four keys are read before anything is written, so one missing key saves
                    // nothing and shows the network error.
                    String attendanceStatus = json.getString("attendancestatus");
                    String attendanceAllowTimeIn = json.getString("attendanceallowtimein");
                    String attendanceCategoryName = json.getString("attendancecategoryname");
                    String attendanceDoneForDay = json.getString("attendancedoneforday");

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StatusActivity.this).edit();
                    editor.putString("attendancestatus", attendanceStatus);
                    editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
                    editor.putString("attendancecategoryname", attendanceCategoryName);
                    editor.putString("attendancedoneforday", attendanceDoneForDay);
                    // The stored date is this device's date in dd-MM-yyyy, not one from the
                    // server.
                    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy",
                            Locale.getDefault()).format(new Date()));
                    editor.commit();

                    // Redrawing hides the time-out button unless the new status is still
                    // 'timedin'.
                    showStatus();
                } else if (response.equals("forbidden")) {
                    // Same clear-and-return steps as logout, plus a toast asking for a fresh
                    // login.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StatusActivity.this).edit();
                    editor.clear();
                    editor.commit();
                    Toast.makeText(StatusActivity.this, "Please login again", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent();
                    intent.setClass(StatusActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    // Any other value, e.g. 'FAILED', gets the same message as a parse error.
                    showNetworkError();
                }
            } catch (JSONException e) {
                showNetworkError();
            }
        }

        private void showNetworkError() {
            // No buttons, only cancellable; the screen stays and the user can time out again.
            new AlertDialog.Builder(StatusActivity.this)
                    .setMessage("Unable to save your details, please check your network connection.")
                    .setTitle("Oopps...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(true)
                    .show();
        }
    }
}
