/*
 * Runs a self-isolation check-in screen. It collects five radio-group answers and an address,
 * keeps the device location current through the fused location provider, and posts the submission
 * in a background task. Each onResume first sends the user to QueryActivity or StatusActivity when
 * stored preferences say the day is not ready or attendance is already recorded. Only otherwise
 * does it check location settings or ask for permission again. requestingUpdates, lastLocation and
 * lastUpdatedOn survive recreation through onSaveInstanceState and restoreState, and the server
 * reply is written into the default shared preferences that onResume reads.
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

public class SelfIsolationActivity extends Activity {
	
	Location currentLocation;
	/**
	 * attendanceType comes from the launching intent and is shown through getActionBar().setTitle(...) in onCreate.
	 */
	String attendanceType = "", lastUpdatedOn;
	/**
	 * onPostExecute dismisses this dialog on every path, the JSONException path included, so it
	 * must be assigned before a SubmitAttendanceTask completes; nothing in onCreate creates it.
	 */
	ProgressDialog progressDialog;
	SharedPreferences preferences;
	private static final int REQUEST_CHECK_SETTINGS = 100;

	Location lastLocation;
	FusedLocationProviderClient fusedLocationClient;
	LocationCallback locationCallback;
	private SettingsClient settingsClient;
	LocationRequest locationRequest;
	private LocationSettingsRequest settingsRequest;
	/**
	 * Boxed Boolean; initLocation sets it to false so the unboxing tests in onPause and onResume
	 * have a value, and within this class only restoreState can make it true.
	 */
	Boolean requestingUpdates;
	private int retryCount = 0;
	
	/**
	 * Package-private, like most fields here, so other classes in this package, such as the
	 * listeners built with this activity, can reach the form's widgets.
	 */
	RadioGroup facilityRadioGroup;
	RadioGroup calledRadioGroup;
	RadioGroup swabbedRadioGroup;
	RadioGroup clearanceRadioGroup;
	RadioGroup feverClinicRadioGroup;
	EditText addressField;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_selfisolation);
		
		calledRadioGroup = (RadioGroup) findViewById(R.id.called158);
		swabbedRadioGroup = (RadioGroup) findViewById(R.id.swabbed);
		clearanceRadioGroup = (RadioGroup) findViewById(R.id.clearance);
		feverClinicRadioGroup = (RadioGroup) findViewById(R.id.feverclinic);
		facilityRadioGroup = (RadioGroup) findViewById(R.id.facility);
		addressField = (EditText) findViewById(R.id.address);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry the "attendancetype" extra; getExtras() is null when
		// the intent has no extras at all.
		attendanceType = extras.getString("attendancetype");
		getActionBar().setTitle(attendanceType);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Must run before restoreState, because it assigns requestingUpdates = false and would
		// otherwise discard the value restored from the bundle; it also creates the
		// fusedLocationClient that stopLocationUpdates needs in onPause.
		initLocation();
		restoreState(savedInstanceState);
		requestLocationPermission();
		setupSubmitButton();
	}

	void setupSubmitButton() {
		findViewById(R.id.btnAttendanceSubmit).setOnClickListener(new SelfIsolationSubmitListener(this));
	}

	@Override
	protected void onDestroy() {
		requestingUpdates = false;
		// Stops updates unconditionally, unlike onPause, which stops them only while
		// requestingUpdates is true.
		stopLocationUpdates();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key hides the keyboard and finishes, but the event still reaches
		// super.onKeyDown, so the default back handling runs as well.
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
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (requestingUpdates) {
			stopLocationUpdates();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Uses the same dd-MM-yyyy pattern and default locale that QUERYDATE is stored with, so
		// the two strings can match.
		String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
		String queryDate = preferences.getString("QUERYDATE", "");
		String status = preferences.getString("attendancestatus", "");
		String careFiji = preferences.getString("CAREFIJI", "");

		// The single & evaluates both comparisons every time. The redirect needs a QUERYDATE that
		// differs from today and a CAREFIJI other than YES in any letter case. When QUERYDATE was
		// never stored, its default can never match a formatted date, so unless CAREFIJI is yes
		// the user goes to QueryActivity and this activity finishes.
		if (!queryDate.equalsIgnoreCase(currentDate) & !careFiji.equalsIgnoreCase("YES")){
			Intent intent = new Intent();
			intent.setClass(this, QueryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else if (status.equalsIgnoreCase("timedout") || status.equalsIgnoreCase("timedin")){
			Intent intent = new Intent();
			intent.setClass(this, StatusActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			// Settings are checked only if updates were already on and fine location is granted;
			// otherwise the Dexter permission check runs again on every resume.
			if (requestingUpdates && hasLocationPermission()) {
				checkLocationSettings();
			} else {
				requestLocationPermission();
			}
			logLocation();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// These three keys are the ones restoreState looks for, so renaming one here without the
		// other silently drops that value on recreation.
		savedInstanceState.putBoolean("is_requesting_updates", requestingUpdates);
		savedInstanceState.putParcelable("last_known_location", lastLocation);
		savedInstanceState.putString("last_updated_on", lastUpdatedOn);
	}


	/**
	 * Posts the submission. It needs at least 14 arguments. args[2] is the token and goes to
	 * makeHttpRequest() separately, not as a form field.
	 */
	class SubmitAttendanceTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Runs off the UI thread and matches fields by position only. args[0] is the category,
		 * args[1] the empcode, and args[3] to args[5] the device id, device and device time.
		 * args[6] is longitude, before args[7] latitude. args[8] to args[13] fill submission1 to
		 * submission6.
		 */
		@Override
		protected JSONObject doInBackground(String... args) {

			ApiClient apiClient = new ApiClient();
			List<NameValuePair> params;
			String url;

			params = new ArrayList<NameValuePair>();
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
			params.add(new BasicNameValuePair("submission4", args[11]));
			params.add(new BasicNameValuePair("submission5", args[12]));
			params.add(new BasicNameValuePair("submission6", args[13]));

			url = "https://portal.example/v10/addsubmission.php";
			return apiClient.makeHttpRequest(url, params, args[2]);
		}

		/**
		 * Branches on the response string, compared case-sensitively. SUCCESS and already store
		 * the returned status and open StatusActivity, forbidden logs the user out, and anything
		 * else shows the network alert.
		 */
		@Override
		protected void onPostExecute(final JSONObject json) {

			String response = "";

			// Runs on the UI thread after the request returns.
			Log.d("result", json.toString());

			try {
				response = json.getString("response");
				if (response.equals("SUCCESS")) {

					// All four fields are read before the editor opens, so if any is missing the
					// JSONException is thrown before any preference changes, and the catch shows
					// the alert.
					String attendanceStatus = json.getString("attendancestatus");
					String attendanceAllowTimeIn = json.getString("attendanceallowtimein");
					String attendanceCategoryName = json.getString("attendancecategoryname");
					String attendanceDoneForDay = json.getString("attendancedoneforday");

					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SelfIsolationActivity.this);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("attendancestatus", attendanceStatus);
					editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
					editor.putString("attendancecategoryname", attendanceCategoryName);
					editor.putString("attendancedoneforday", attendanceDoneForDay);
					editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
					// commit() writes synchronously, so the status and today's ATTENDANCEDATE are
					// stored before StatusActivity starts; onResume reads attendancestatus from
					// the same preferences.
					editor.commit();

					progressDialog.dismiss();

					Intent intent = new Intent();
					intent.setClass(SelfIsolationActivity.this, StatusActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				} else if (response.equals("forbidden")) {

					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SelfIsolationActivity.this);
					SharedPreferences.Editor editor = preferences.edit();
					// clear() removes every key in the default preferences, including QUERYDATE,
					// CAREFIJI and the attendance status that onResume checks, not only login
					// data.
					editor.clear();
					editor.commit();
					Toast.makeText(SelfIsolationActivity.this, "Please login again", Toast.LENGTH_LONG).show();

					progressDialog.dismiss();

					Intent intent = new Intent();
					intent.setClass(SelfIsolationActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					finish();
					overridePendingTransition(0, 0);
					// Returns early so the shared finish() after the branches is not reached a
					// second time.
					return;

				} else if (response.equals("already")) {

					// Handled exactly like SUCCESS.
					String attendanceStatus = json.getString("attendancestatus");
					String attendanceAllowTimeIn = json.getString("attendanceallowtimein");
					String attendanceCategoryName = json.getString("attendancecategoryname");
					String attendanceDoneForDay = json.getString("attendancedoneforday");

					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SelfIsolationActivity.this);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("attendancestatus", attendanceStatus);
					editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
					editor.putString("attendancecategoryname", attendanceCategoryName);
					editor.putString("attendancedoneforday", attendanceDoneForDay);
					editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
					editor.commit();

					progressDialog.dismiss();

					Intent intent = new Intent();
					intent.setClass(SelfIsolationActivity.this, StatusActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				} else {
					// Returning without finish() keeps the form and its answers on screen so the
					// user can submit again.
					progressDialog.dismiss();

					new AlertDialog.Builder(SelfIsolationActivity.this).setMessage("Unable to save your details, please check your network connection.").setTitle("Oopps...").setIcon(R.drawable.ic_launcher).setCancelable(true).show();
					return;
				}
				finish();
			} catch (JSONException e) {
				// Also reached when json lacks a response key or any of the four status fields.
				progressDialog.dismiss();

				new AlertDialog.Builder(SelfIsolationActivity.this).setMessage("Unable to save your details, please check your network connection.").setTitle("Oopps...").setIcon(R.drawable.ic_launcher).setCancelable(true).show();
			}
		}
	}


	private void restoreState(Bundle savedInstanceState) {
		// Each key is read only if present, so a missing key leaves that field as it was, and a
		// null bundle on first launch changes nothing before the location is logged.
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
		logLocation();
	}

	public Location getLastLocation() {
		if (lastLocation != null) {
			return lastLocation;
		} else {
			return null;
		}
	}

	private void initLocation() {

		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		settingsClient = LocationServices.getSettingsClient(this);

		locationCallback = new SelfIsolationLocationCallback(this);
		requestingUpdates = false;

		locationRequest = new LocationRequest();
		// Updates are requested every 10000 ms, never faster than 5000 ms, at high accuracy;
		// settingsRequest is built from this same request, so checkLocationSettings tests the
		// device settings against these values.
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(locationRequest);
		settingsRequest = builder.build();
	}

	public void stopLocationUpdates() {
		// The completion listener is registered with this activity, so the Tasks API drops it if
		// the activity stops before removal completes.
		fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(SelfIsolationActivity.this, new SelfIsolationStopUpdatesListener(this));
	}

	public void requestLocationPermission() {
		// Dexter checks ACCESS_FINE_LOCATION only, and the outcome goes to
		// SelfIsolationPermissionListener, which is given this activity.
		Dexter.withActivity(this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new SelfIsolationPermissionListener(this)).check();
	}

	private boolean hasLocationPermission() {
		// A direct check that shows no prompt; onResume uses it to choose between checking
		// settings and asking again.
		return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	final void checkLocationSettings() {
		// The check runs asynchronously; both listeners are tied to this activity, so they are not
		// called after it stops.
		Task<LocationSettingsResponse> result = settingsClient.checkLocationSettings(settingsRequest);

		result.addOnSuccessListener(SelfIsolationActivity.this, new SelfIsolationSettingsSuccessListener(this));
		result.addOnFailureListener(SelfIsolationActivity.this, new SelfIsolationSettingsFailureListener(this));
	}

	final void logLocation() {
		// Logs nothing until a location exists, which in this class happens only when restoreState
		// brings one back.
		if (lastLocation != null) {
			Log.d("Location", "Lat: " + lastLocation.getLatitude() + ", Lng: " + lastLocation.getLongitude());
			Log.d("Last updated on: ", lastUpdatedOn);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_CHECK_SETTINGS results are handled; other request codes and result codes
		// fall through with no effect.
		switch (requestCode) {
			case REQUEST_CHECK_SETTINGS:
				switch (resultCode) {
					case Activity.RESULT_OK:
						Log.e("Location", "User agreed to make required location settings changes.");
						break;
					case Activity.RESULT_CANCELED:
						Log.e("Location", "User chose not to make required location settings changes.");
						// With the flag off, the next onResume asks for permission instead of
						// checking settings again.
						requestingUpdates = false;
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						// setCancelable(false) means the dialog closes only through the Ok button,
						// handled by LocationSettingsDialogListener.
						builder.setMessage("You cannot use this app with allowing Location.").setCancelable(false)
								.setPositiveButton("Ok", new LocationSettingsDialogListener(this));
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
						break;
				}
				break;
		}
	}

	final void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package name is written out rather than taken from getPackageName(), so it must
		// change if the application id changes.
		Uri uri = Uri.fromParts("package", "com.zalvafen.attendance", null);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	final void hideKeyboard(){
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() is null when no view has focus; that exception, like any other, is
			// caught and ignored so closing the screen goes ahead.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e){

		}
	}
}
