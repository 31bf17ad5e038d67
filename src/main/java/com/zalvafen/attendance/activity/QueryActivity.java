/*
 * Runs the daily question screen that comes before attendance. It greets the stored user, shows
 * whether a given app package is installed and enabled and whether Bluetooth is on, and preselects
 * the yes/no answer from those two checks. onResume first reads default shared preferences: once
 * today's QUERYDATE is present, the user is forwarded to the attendance or status screen. The next
 * button is handled by QuerySubmitClickListener. SubmitQueryTask posts the answer and, on SUCCESS,
 * records today's date and the CAREFIJI answer that QuarantineActivity checks before letting the
 * user in.
 */
package com.zalvafen.attendance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.Toast;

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

public class QueryActivity extends Activity {

    ProgressDialog progressDialog;
    RobotoTextView nextButton, staffGreeting, carefijiStatus, bluetoothStatus;

    RadioGroup carefijiGroup;

    /**
     * SubmitQueryTask reads this field: only a case-insensitive Yes stores CAREFIJI as YES, and
     * any other value, including the empty default, stores NO.
     */
    String answer = "";

    /**
     * A null focus throws inside the try and is swallowed, so this is safe to call with no focused
     * view.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {

        }
    }

    /**
     * If any step throws, such as a lookup on a view that is absent, the exception is swallowed
     * and the later views keep their previous state.
     */
    private void updateStatusViews() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String firstname = prefs.getString("FIRSTNAME", "");

            // The greeting is set only when the stored first name is non-blank after trimming;
            // otherwise the layout's own text stays.
            if(!firstname.trim().equalsIgnoreCase("")) staffGreeting.setText("BULA " + firstname.trim() + "!");

            boolean isPackageEnabled = isPackageEnabled("fj.gov.carefiji", this.getPackageManager());
            if(isPackageEnabled) {
                carefijiStatus.setText("careFiji is installed on this device");
                carefijiStatus.setTextColor(getResources().getColor(R.color.material_light_blue_700));
            }
            else {
                carefijiStatus.setText("careFiji is NOT installed on this device");
                carefijiStatus.setTextColor(getResources().getColor(R.color.material_red_700));
            }

            boolean bluetoothEnabled = isBluetoothEnabled();
            if(bluetoothEnabled) {
                bluetoothStatus.setText("Bluetooth is turned on");
                bluetoothStatus.setTextColor(getResources().getColor(R.color.material_light_blue_700));
            }
            else {
                bluetoothStatus.setText("Bluetooth is turned off");
                bluetoothStatus.setTextColor(getResources().getColor(R.color.material_red_700));
            }

            // Yes is preselected only when both checks pass. For example, an enabled package with
            // Bluetooth off selects No. The user can still change the choice.
            if(isPackageEnabled && bluetoothEnabled)
                carefijiGroup.check(R.id.carefijiyes);
            else
                carefijiGroup.check(R.id.carefijino);


        } catch(Exception ignored) {}
    }

    /**
     * Returns the ApplicationInfo enabled flag, so an installed but disabled package counts as
     * false. An absent package gives false through NameNotFoundException.
     */
    public boolean isPackageEnabled(String packageName, PackageManager pm) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0 );
            return ai.enabled;
        } catch(PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void setupNextButton() {
        findViewById(R.id.btnQueryNext).setOnClickListener(new QuerySubmitClickListener(this));
    }

    /**
     * Returns false when the device has no adapter, when the adapter is off, or when the query
     * throws. It returns true only when the adapter reports enabled.
     */
    public boolean isBluetoothEnabled() {
        boolean status = false;
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                //Device does not support Bluetooth
                return false;
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    //Bluetooth is disabled
                    return false;
                } else {
                    status = true;
                }
            }
        } catch(Exception ignored) {}


        return status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up here, before onResume calls updateStatusViews, which depends on
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);

        getActionBar().hide();

        carefijiGroup = (RadioGroup) findViewById(R.id.carefijiinstalled);
        nextButton = (RobotoTextView) findViewById(R.id.btnQueryNext);

        staffGreeting = (RobotoTextView) findViewById(R.id.staffgreeting);

        carefijiStatus = (RobotoTextView) findViewById(R.id.carefijistatus);
        bluetoothStatus = (RobotoTextView) findViewById(R.id.bluetoothstatus);

        setupNextButton();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String querydate = prefs.getString("QUERYDATE", "");
        String attendancestatus = prefs.getString("attendancestatus", "");

        // Uses the same dd-MM-yyyy comparison as QuarantineActivity, so once the question has been
        // answered today the screen forwards instead of asking again. Status timedin or timedout
        // goes to StatusActivity; notimein and every other value go to AttendanceActivity.
        if(querydate.equalsIgnoreCase(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()))) {
            if (attendancestatus.equalsIgnoreCase("notimein")) {
                Intent intent = new Intent();
                intent.setClass(this, AttendanceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                this.finish();
            }
            else if(attendancestatus.equalsIgnoreCase("timedout") || attendancestatus.equalsIgnoreCase("timedin")) {
                Intent intent = new Intent();
                intent.setClass(this, StatusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                this.finish();
            } else {
                Intent intent = new Intent();
                intent.setClass( this, AttendanceActivity.class );
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                this.finish();
            }
        }

        // Runs on every resume, even right after finish() above. This keeps the indicators current
        // after changes made elsewhere, such as Bluetooth being switched on in settings.
        updateStatusViews();
    }

    /**
     * Needs at least five strings: 0 employee code, 1 the third argument passed to
     * makeHttpRequest, 2 device id, 3 device, 4 the answer to the first question.
     */
    class SubmitQueryTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {

            ApiClient jsonParser = new ApiClient();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("empcode", args[0]));
            params.add(new BasicNameValuePair("deviceid", args[2]));
            params.add(new BasicNameValuePair("device", args[3]));
            params.add(new BasicNameValuePair("question1", args[4]));

            String url = "https://attendance.example/v10/addquery.php";

            JSONObject json = jsonParser.makeHttpRequest(url, params, args[1]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                String response = result.getString("response");
                if(response.equals("SUCCESS")) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QueryActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    // QUERYDATE lets both this screen and QuarantineActivity pass for the rest of
                    // the day. CAREFIJI turns the chosen answer into YES or NO.
                    editor.putString("QUERYTODAY", "YES");
                    editor.putString("QUERYDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                    editor.putString("CAREFIJI", answer.equalsIgnoreCase("Yes") ? "YES" : "NO");
                    editor.commit();

                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(QueryActivity.this, AttendanceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    QueryActivity.this.finish();
                }
                else if(response.equals("forbidden")) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QueryActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    // clear removes every key, including QUERYDATE, so the question is asked again
                    // after the user logs back in.
                    editor.clear();

                    editor.commit();

                    Toast.makeText(QueryActivity.this, "Please login again", Toast.LENGTH_LONG).show();

                    progressDialog.dismiss();

                    Intent loginscreen = new Intent();
                    loginscreen.setClass(QueryActivity.this, LoginActivity.class);
                    loginscreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(loginscreen);

                    QueryActivity.this.finish();
                    overridePendingTransition(0, 0);
                }
                else {
                    progressDialog.dismiss();

                    AlertDialog alertDialog = new AlertDialog.Builder(QueryActivity.this)
                            .setMessage("Unable to save your details, please check your network connection.")
                            .setTitle("Oopps...")
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(true)
                            .show();
                }
            } catch(JSONException e) {
                progressDialog.dismiss();

                AlertDialog alertDialog = new AlertDialog.Builder(QueryActivity.this)
                        .setMessage("Unable to save your details, please check your network connection.")
                        .setTitle("Oopps...")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(true)
                        .show();
            }
        }
    }
}
