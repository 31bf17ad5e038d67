/*
 * Screen where the user enters a reason for the attendance type passed in the launching intent,
 * while fused location updates are managed in the background. onCreate builds the views and
 * location request, restores saved state, asks for fine location permission and wires the submit
 * button. onResume may instead send the user to QueryActivity or StatusActivity based on stored
 * preferences. SubmitAttendanceTask posts the form and, depending on the response, saves
 * attendance status and moves to StatusActivity, clears preferences and returns to login, or shows
 * an error. Shared state includes requestingUpdates, lastLocation and progressDialog.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnualLeaveActivity extends Activity
{
	/**
	 * Clears the flag and removes updates unconditionally, unlike onPause, which removes them only
	 * while requestingUpdates is true.
	 */
	@Override
    protected void onDestroy() 
	{
		requestingUpdates = false;
		stopLocationUpdates();
        super.onDestroy();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// The back key hides the keyboard and finishes first, then still passes the event to super
		// and returns its result.
		if(keyCode == KeyEvent.KEYCODE_BACK)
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
		    // The action bar up button, enabled in onCreate, closes the screen the same way as the
		    // back key.
		    case android.R.id.home:
		    	hideKeyboard();
				finish();
		        return true;
		    default:
		        return super.onOptionsItemSelected(item);
		}
	}
	
	private static final String TAG = "Location";
	/**
	 * Request code that onActivityResult checks before reacting to a location settings result.
	 */
	protected static final int REQUEST_CHECK_SETTINGS = 100;
	/**
	 * These three bundle keys must match between onSaveInstanceState and restoreValuesFromBundle.
	 */
	private static final String KEY_REQUESTING_LOCATION_UPDATES = "is_requesting_updates";
    private static final String LOCATION_KEY = "last_known_location";
    private static final String LAST_UPDATED_TIME_STRING_KEY = "last_updated_on";
    private int requestAttempts = 0;
    
    /**
     * A boxed Boolean that onPause, onResume and onSaveInstanceState unbox, so it must be set
     * (initLocationServices sets false) before any of them run.
     */
    Boolean requestingUpdates;
    Location currentLocation;
    Location lastLocation;
    
    String lastUpdatedOn;
    
    FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    LocationCallback locationCallback;
	
    EditText reasonField;
    EditText addressField;
    RobotoTextView reasonLabel;
    SharedPreferences preferences;
    
    /**
     * Read from the intent extra "attendancetype"; used as the action bar title and inside the
     * reason label.
     */
    String attendanceType = "";
    
    /**
     * Runs the Dexter permission check for fine location; the outcome is handled by
     * AnnualLeavePermissionListener, which gets this activity.
     */
    public void requestPermissions() 
    {
		Dexter.withActivity(this)
				.withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				.withListener(new AnnualLeavePermissionListener(this))
				.check();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	 super.onCreate(savedInstanceState);
	 
	 setContentView(R.layout.activity_annualleave);
	 
	 reasonField = (EditText) findViewById(R.id.reason);
	 addressField = (EditText) findViewById(R.id.address);
	 
	 // The launching intent must carry extras: getExtras() returns null when it has none, and this
	 // line would then throw.
	 attendanceType = getIntent().getExtras().getString("attendancetype");
	
	 getActionBar().setTitle(attendanceType);
	 getActionBar().setDisplayHomeAsUpEnabled(true);
	 
	 preferences=PreferenceManager.getDefaultSharedPreferences(this);
	 
	 reasonLabel = (RobotoTextView) findViewById(R.id.reasonlabel);
	 reasonLabel.setText("Reason for taking " + attendanceType);
	 
	 // initLocationServices must run before restoreValuesFromBundle, so a saved requestingUpdates
	 // value overrides the default false instead of being reset.
	 initLocationServices();
	 
	 restoreValuesFromBundle(savedInstanceState);

	 requestPermissions();
	 
	 setupSubmitButton();
    }
    
    /**
     * Opens the system app details screen for the package named in the Uri, in a new task.
     */
    final void openAppSettings() 
    {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", "com.zalvafen.attendance", null);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
    
    private boolean hasLocationPermission() 
    {
		return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
    
    private void initLocationServices() 
    {
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		settingsClient = LocationServices.getSettingsClient(this);
		locationCallback = new AnnualLeaveLocationCallback(this);
		requestingUpdates = false;
		// Asks for high-accuracy updates about every 10000 ms, but accepts them as often as every
		// 5000 ms.
		locationRequest = new LocationRequest();
		locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Wraps the same request so the settings check asks for exactly what these updates need.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
	}

    final void checkLocationSettings() 
    {
		// The check runs asynchronously; listeners registered with an Activity argument are
		// removed when the activity stops, so a late result after onStop is not delivered.
		Task<LocationSettingsResponse> task =
                settingsClient.checkLocationSettings(locationSettingsRequest);
        
        task.addOnSuccessListener(this, new AnnualLeaveSettingsSuccessListener(this));
        task.addOnFailureListener(this, new AnnualLeaveSettingsFailureListener(this));
	}

    public void stopLocationUpdates() 
    {
        // Removal also completes asynchronously, and the activity-scoped listener runs only if the
        // activity has not stopped.
        fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, new AnnualLeaveStopUpdatesListener(this));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Handles only the settings resolution result: OK just logs, cancel clears the flag and
        // shows a non-cancelable dialog handled by AnnualLeaveExitListener, and other result codes
        // are ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS) 
        {
        	switch (resultCode) 
        	{
        		case Activity.RESULT_OK:
        			Log.e(TAG, "User agreed to make required location settings changes.");
        			break;
        		case Activity.RESULT_CANCELED:
        			Log.e(TAG, "User chose not to make required location settings changes.");
        			requestingUpdates = false;
        			
        			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	        builder.setMessage("You cannot use this app with allowing Location.")
        	                .setCancelable(false)
        	                .setPositiveButton("Ok", new AnnualLeaveExitListener(this));
        	        AlertDialog alert = builder.create();
        	        alert.show();
        			
        			break;
        	}
        }
    }
    
    /**
     * Bundle is null on a first launch; each key is read only if present, so absent keys keep
     * current values.
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) 
    {
        if (savedInstanceState != null) 
        {
            if (savedInstanceState.containsKey(KEY_REQUESTING_LOCATION_UPDATES)) 
            {
                requestingUpdates = savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            
            if (savedInstanceState.containsKey(LOCATION_KEY)) 
            {
                lastLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }
            
            if (savedInstanceState.containsKey(LAST_UPDATED_TIME_STRING_KEY)) 
            {
                lastUpdatedOn = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }
        }
        
        logLocation();
    }

    public Location getLastLocation()
    {
        if(lastLocation != null)
        {
        	return lastLocation;
        }
        else
        {
        	return null;
        }
    }
    
    final void hideKeyboard() 
    {
		try
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() returns null when no view has focus; the catch absorbs the
			// resulting exception so callers still reach finish().
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch(Exception ex){}
	}
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
        super.onSaveInstanceState(savedInstanceState);
        
        // putBoolean unboxes requestingUpdates here, another point where it must not be null.
        savedInstanceState.putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, lastLocation);
        savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, lastUpdatedOn);
    }

    final void logLocation() 
    {
        if (lastLocation != null) 
        {
            Log.d("Location", "Lat: " + lastLocation.getLatitude() + ", Lng: " + lastLocation.getLongitude());
            Log.d("Last updated on: ", lastUpdatedOn);
        }
    }

    /**
     * onPostExecute dismisses this dialog on every path, so it must be assigned before a
     * SubmitAttendanceTask completes.
     */
    ProgressDialog progressDialog;
    
    void setupSubmitButton()
    {
    	findViewById(R.id.btnAttendanceSubmit).setOnClickListener(new AnnualLeaveSubmitClick(this));
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        
        // Updates are removed only while the flag says they were requested; onDestroy removes them
        // regardless.
        if (requestingUpdates) 
        {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        
        // This local shadows the preferences field and reads the same default shared preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String querydate = preferences.getString("QUERYDATE", "");
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        String attendancestatus = preferences.getString("attendancestatus", "");
        String careFiji = preferences.getString("CAREFIJI", "");
        
        // QUERYDATE is compared as a case-insensitive string against today in dd-MM-yyyy form, so
        // a value saved in any other pattern never matches; unless CAREFIJI is YES, that sends the
        // user to QueryActivity.
        if (!querydate.equalsIgnoreCase(today) && !careFiji.equalsIgnoreCase("YES")) 
        {
        	Intent intent = new Intent();
            intent.setClass(AnnualLeaveActivity.this, QueryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else if(attendancestatus.equalsIgnoreCase("timedout") || attendancestatus.equalsIgnoreCase("timedin"))
        {
	        Intent intent = new Intent();
	        intent.setClass(AnnualLeaveActivity.this, StatusActivity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	        finish();
        }
        else
        {
	        // Without the flag or the permission, the permission check runs again on every resume.
	        if (requestingUpdates && hasLocationPermission()) 
	        {
	            checkLocationSettings();
	        } 
	        else
	        {
	        	requestPermissions();
	        }
	        
	        logLocation();
        }
    }
    
    /**
     * Expects at least ten strings in this order: category, employee code, token, device id,
     * device, device time, longitude, latitude and two submissions; fewer makes the indexing
     * throw.
     */
    class SubmitAttendanceTask extends AsyncTask<String, String, JSONObject>
    {
        @Override
        protected JSONObject doInBackground(String... args)
        {
    		com.zalvafen.attendance.util.ApiClient apiClient = new com.zalvafen.attendance.util.ApiClient();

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
    		
    		// All devices use the HTTPS endpoint
    		String saveurl = "https://service.example/v10/addsubmission.php";
    		
    		// The token is not a form field; it goes to makeHttpRequest as its own argument.
    		String token = args[2];

    		JSONObject json = apiClient.makeHttpRequest(saveurl, params, token);

    		return json;
        }
        
        @Override
        protected void onPostExecute(JSONObject json) 
        {
    		Log.d("result", json.toString());
			
			// retrieve the data from the JSON object
			try 
			{
				String attendancestatus = "";
				String attendanceallowtimein = "";
				String attendancecategoryname = "";
				String attendancedoneforday = "";
				
				// A missing "response" key throws JSONException, which falls to the catch below
				// and shows the network error dialog.
				String response = json.getString("response");
				
				if(response.equals("SUCCESS"))
				{
					// All four fields are read before the editor is touched, so a missing field
					// aborts with nothing saved.
					attendancestatus = json.getString("attendancestatus");
					attendanceallowtimein = json.getString("attendanceallowtimein");
			    	attendancecategoryname = json.getString("attendancecategoryname");
			    	attendancedoneforday = json.getString("attendancedoneforday");
			  
				    //Create the shared preference editor and save today's attendance status
				    SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(AnnualLeaveActivity.this).edit();
				    editor.putString("attendancestatus", attendancestatus);
				    editor.putString("attendanceallowtimein", attendanceallowtimein);
				    editor.putString("attendancecategoryname", attendancecategoryname);
				    editor.putString("attendancedoneforday", attendancedoneforday);
				    // ATTENDANCEDATE is stamped with today's date on this device, in the same
				    // dd-MM-yyyy form that onResume uses for QUERYDATE.
				    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
				    // commit() writes synchronously, so StatusActivity sees the new values when it
				    // starts.
				    editor.commit();
					
					progressDialog.dismiss();
					
					Intent i = new Intent();
					i.setClass(AnnualLeaveActivity.this, StatusActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				else if(response.equals("forbidden"))
				{
					//Create the shared preference editor and clear everything
				    SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(AnnualLeaveActivity.this).edit();
				    // Wipes every stored preference, including the attendance and query dates,
				    // before sending the user to login.
				    editor.clear();
				    editor.commit();
				    
				    Toast.makeText(AnnualLeaveActivity.this, "Please login again", Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
					
					Intent intent = new Intent();
					intent.setClass(AnnualLeaveActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					finish();
					// Called right after finish() so the closing screen has no transition
					// animation; the return skips the shared finish() below.
					overridePendingTransition(0, 0);
					return;
				}
				else if(response.equals("already"))
				{
					// Same handling as SUCCESS: the server's current status is stored and the
					// status screen is opened.
					attendancestatus = json.getString("attendancestatus");
					attendanceallowtimein = json.getString("attendanceallowtimein");
			    	attendancecategoryname = json.getString("attendancecategoryname");
			    	attendancedoneforday = json.getString("attendancedoneforday");
			  
				    //Create the shared preference editor and save today's attendance status
				    SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(AnnualLeaveActivity.this).edit();
				    editor.putString("attendancestatus", attendancestatus);
				    editor.putString("attendanceallowtimein", attendanceallowtimein);
				    editor.putString("attendancecategoryname", attendancecategoryname);
				    editor.putString("attendancedoneforday", attendancedoneforday);
				    editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
				    editor.commit();
					
					progressDialog.dismiss();
					
					Intent i = new Intent();
					i.setClass(AnnualLeaveActivity.this, StatusActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				else
				{
					progressDialog.dismiss();
					
					new AlertDialog.Builder(AnnualLeaveActivity.this)
					.setMessage("Unable to save your details, please check your network connection.")
					.setTitle("Oopps...")
					.setIcon(R.drawable.ic_launcher)
					.setCancelable(true)
					.show();
					
					// The return keeps the screen open so the user can retry; only the SUCCESS and
					// already branches reach the finish() below.
					return;
				}
				
				finish();
			} 
			catch (JSONException e) 
			{
				progressDialog.dismiss();
				
				new AlertDialog.Builder(AnnualLeaveActivity.this)
				.setMessage("Unable to save your details, please check your network connection.")
				.setTitle("Oopps...")
				.setIcon(R.drawable.ic_launcher)
				.setCancelable(true)
				.show();
			}
        }
    }
}
