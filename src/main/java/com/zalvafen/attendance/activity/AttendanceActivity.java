/*
 * onCreate binds the radio group and the Next button, builds the location client and request,
 * restores saved state, and asks for fine location permission through Dexter. Each onResume reads
 * three default preferences. It then either forwards to QueryActivity or StatusActivity and
 * finishes, or resumes location work. Settings checks start only when the requesting flag is true
 * and permission is held. The package-visible fields are reachable by the listener objects this
 * activity builds with itself. The flag, the last location and its timestamp survive recreation
 * through onSaveInstanceState and restoreState.
 */
package com.zalvafen.attendance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Attendance screen. The user picks where they are today and Next opens that option's screen
 * with the label as "attendancetype". It redirects away unless today's query is done (or the
 * emergency flag is "YES") and no time-in or time-out is recorded, tracks location like the
 * option screens, and offers log out from its options menu.
 */
public class AttendanceActivity extends Activity {

    RadioGroup attendanceOptions;

    Location lastLocation;

    String lastUpdatedOn;

    /**
     * Boxed like the option screens' flag; initLocationServices sets it to false in onCreate.
     */
    Boolean requestingLocationUpdates;

    FusedLocationProviderClient fusedLocationClient;

    LocationRequest locationRequest;

    LocationCallback locationCallback;

    private SettingsClient settingsClient;

    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Restores what onSaveInstanceState wrote; it runs after initLocationServices.
     */
    private void restoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so each field keeps the value initLocationServices
        // gave it. Each key is checked first, so a missing key leaves its field alone instead of
        // reading a default.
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

        // On a fresh start lastLocation is still null at this point, so nothing is logged.
        logLastLocation();
    }

    private boolean hasLocationPermission() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any failure, including no view holding focus, leaves the keyboard as it is.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // no focused view
        }
    }

    private void initLocationServices() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new AttendanceLocationCallback(this);

        // Reset here and then possibly overwritten by restoreState, which is why onCreate calls
        // this method first. The other order would turn a restored true back into false.
        requestingLocationUpdates = false;

        locationRequest = new LocationRequest();
        // Asks for a fix every 10000 ms (10 s), takes one no more often than every 5000 ms, and
        // uses high accuracy.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Built once here and reused by every startLocationUpdates call.
        locationSettingsRequest = builder.build();
    }

    /**
     * Opens this app's details page in system settings.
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
     * Checks the device's location settings; the two settings listeners handle the outcome.
     */
    final void startLocationUpdates() {
        // The check is asynchronous, so this method returns at once. Passing the activity to
        // addOnSuccessListener and addOnFailureListener scopes both listeners to it, and the Tasks
        // API removes them in onStop.
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
        task.addOnSuccessListener(this, new AttendanceSettingsSuccessListener(this));
        task.addOnFailureListener(this, new AttendanceSettingsFailureListener(this));
    }

    /**
     * Logs nothing until lastLocation is set.
     */
    final void logLastLocation() {
        if (lastLocation != null) {
            Log.d("Location", "Lat: " + lastLocation.getLatitude() + ", Lng: " + lastLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }

    public void requestLocationPermission() {
        // Dexter reports the result asynchronously to AttendancePermissionListener. onCreate calls
        // this method, and onResume calls it again whenever the requesting flag is false or
        // permission is missing.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new AttendancePermissionListener(this))
                .check();
    }

    public void stopLocationUpdates() {
        // onDestroy calls this even when no updates were ever requested. The completion listener
        // is attached with this activity as its scope.
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new AttendanceStopUpdatesListener(this));
    }

    /**
     * Ends the stored login as the "forbidden" answers do and returns to LoginActivity, which then
     * shows its form.
     */
    final void logout() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // clear wipes every default preference, not only the login keys, so QUERYDATE and
        // attendancestatus also read as empty afterwards. commit writes synchronously before
        // LoginActivity starts.
        editor.clear();
        editor.commit();

        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // NO_ANIMATION on the start, plus overridePendingTransition(0, 0) after finish, suppresses
        // both the opening and the closing transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled, and super is not called, so any other result is
        // ignored here.
        switch (requestCode) {
            // 100 is the request code AttendanceSettingsFailureListener passes.
            case 100:
                switch (resultCode) {
                    // Updates are not restarted here. onResume follows this callback and calls
                    // startLocationUpdates when the flag is still true and permission is held.
                    case Activity.RESULT_OK:
                        Log.e("Location", "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e("Location", "User chose not to make required location settings changes.");
                        // With the flag false, the next onResume asks for permission instead of
                        // starting updates. The non-cancelable dialog leaves Ok as the only way
                        // out.
                        requestingLocationUpdates = false;
                        new AlertDialog.Builder(this)
                                .setMessage("You cannot use this app with allowing Location.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new AttendanceExitDialogListener(this))
                                .create().show();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        attendanceOptions = (RadioGroup) findViewById(R.id.attendanceoptions);
        findViewById(R.id.btnAttendanceNext).setOnClickListener(new AttendanceOptionClickListener(this));

        initLocationServices();

        restoreState(savedInstanceState);

        requestLocationPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected matches the item id Menu.FIRST to show the log-out prompt.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Log out");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            new AlertDialog.Builder(this)
                    .setMessage("Do you want to log out?")
                    .setTitle("Log out")
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("Yes", new AttendanceLogoutListener(this))
                    .setNegativeButton("No", new AttendanceDialogCancelListener(this))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        requestingLocationUpdates = false;
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-unboxes the Boolean. initLocationServices sets it in onCreate, so it is not null
        // here.
        if (requestingLocationUpdates) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String queryDate = prefs.getString("QUERYDATE", "");
        String attendanceStatus = prefs.getString("attendancestatus", "");
        String emergency = prefs.getString("CAREFIJI", "");
        // The pattern is day, month and year joined by dashes in the default locale. QUERYDATE
        // must be stored in the same pattern, or the two strings never match.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

        // A missing QUERYDATE reads as "", which never equals the date, so the user goes to
        // QueryActivity unless CAREFIJI is "YES" in any letter case. With CAREFIJI "yes", the
        // query check is skipped even for an old date.
        if (!queryDate.equalsIgnoreCase(currentDate) && !emergency.equalsIgnoreCase("YES")) {
            Intent intent = new Intent();
            intent.setClass(this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (attendanceStatus.equalsIgnoreCase("timedout")
                || attendanceStatus.equalsIgnoreCase("timedin")) {
            // Reached only when the query check passes. A status of "timedin" or "timedout", in
            // any letter case, sends the user to StatusActivity.
            Intent intent = new Intent();
            intent.setClass(this, StatusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // Right after onCreate the flag is false, so the first resume takes the else branch
            // and asks for permission a second time.
            if (requestingLocationUpdates && hasLocationPermission()) {
                startLocationUpdates();
            } else {
                requestLocationPermission();
            }

            logLastLocation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // putBoolean unboxes the flag, which is non-null once onCreate has run.
        savedInstanceState.putBoolean("is_requesting_updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("last_known_location", lastLocation);
        savedInstanceState.putString("last_updated_on", lastUpdatedOn);
    }
}
