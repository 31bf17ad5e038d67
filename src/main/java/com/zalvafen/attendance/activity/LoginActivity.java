/*
 * Entry screen for signing in. onCreate forwards straight to LoadingActivity when the stored "on"
 * flag is true and an employee code is saved. Otherwise it shows the username and password form
 * and wires the login button to LoginButtonListener. LoginTask sends the request; on SUCCESS it
 * stores the profile, device id and token, sets "on" and opens LoadingActivity. Every other
 * outcome dismisses progressDialog and reports the reason by toast or dialog, leaving the user on
 * the form.
 */
package com.zalvafen.attendance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalvafen.attendance.R;
import com.zalvafen.attendance.font.RobotoTextView;
import com.zalvafen.attendance.util.ApiClient;
import com.zalvafen.attendance.view.FloatLabeledEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

  FloatLabeledEditText usernameField,passwordField;
  Context appContext;
  View.OnClickListener loginClickListener;
  /**
   * onPostExecute dismisses progressDialog on each path, so it must be assigned before LoginTask
   * is executed.
   */
  ProgressDialog progressDialog;
  RobotoTextView loginButton;
  Vibrator vibrator;

  /**
   * Exceptions are swallowed, so when no view has focus and getCurrentFocus returns null, the call
   * simply does nothing.
   */
  final void hideKeyboard() {
    try {
      InputMethodManager inputManager = (InputMethodManager) getSystemService(
          Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
          0);
    } catch (Exception e) {}
  }

  /**
   * Returns a random UUID in its standard 36-character text form. The twelve-zero string is
   * returned only if UUID generation throws.
   */
  public String generateDeviceId() {
    String deviceCode = "000000000000";
    try {
      deviceCode = UUID.randomUUID().toString();
    }
    catch(Exception e) {

    }
    return deviceCode;
  }

  void initLoginButton() {
    loginClickListener = new LoginButtonListener(this);
    loginButton.setOnClickListener(loginClickListener);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    String code = sharedPreferences.getString("EMPLOYEECODE", "");
    // Both conditions must hold: a saved code without "on", or "on" with an empty code, still
    // shows the login form.
    Boolean on = sharedPreferences.getBoolean("on", false);
    if (on && !code.equalsIgnoreCase("")) {
      Intent intent = new Intent();
      intent.setClass(this, LoadingActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
      finish();
      // Passing 0,0 after finish suppresses the exit animation, matching
      // FLAG_ACTIVITY_NO_ANIMATION on the intent.
      overridePendingTransition(0, 0);
    }
    else {
      setContentView(R.layout.activity_login);
      appContext = getApplicationContext();
      vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      loginButton = (RobotoTextView) findViewById(R.id.login);
      usernameField = (FloatLabeledEditText) findViewById(R.id.username);
      passwordField = (FloatLabeledEditText) findViewById(R.id.password);
      initLoginButton();
    }
  }

  /**
   * Expects args in the order username, a value passed to makeHttpRequest outside the form, device
   * id, device.
   */
  class LoginTask extends AsyncTask<String, String, JSONObject> {

    @Override
    protected JSONObject doInBackground(String... args) {
      ApiClient client = new ApiClient();
      List params = new ArrayList();
      params.add(new BasicNameValuePair("username",args[0]));
      params.add(new BasicNameValuePair("deviceid",args[2]));
      params.add(new BasicNameValuePair("device",args[3]));
      JSONObject json = client.makeHttpRequest("https://portal.example/v10/login.php",params,args[1]);
      return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {

      try {
        // A missing key throws JSONException, which ends in the generic "Something went wrong"
        // toast.
        String code = result.getString("response");
        if (code.equals("SUCCESS")) {
          String empcode = result.getString("EMPLOYEECODE");
          String firstname = result.getString("FIRSTNAME");
          String lastname = result.getString("LASTNAME");
          String position = result.getString("POSITION");
          String department = result.getString("DEPARTMENT");
          String deviceid = result.getString("DEVICEID");
          String token = result.getString("token");
          SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
          SharedPreferences.Editor editor = getPrefs.edit();
          editor.putString("EMPLOYEECODE", empcode);
          editor.putString("FIRSTNAME", firstname);
          editor.putString("LASTNAME", lastname);
          editor.putString("POSITION", position);
          editor.putString("DEPARTMENT", department);
          editor.putString("DEVICEID", deviceid);
          editor.putString("token", token);
          editor.putBoolean("on", true);
          // apply writes to disk in the background but updates the in-memory preferences at once,
          // so LoadingActivity reading them right after sees the new values.
          editor.apply();
          progressDialog.dismiss();
          Intent intent = new Intent();
          intent.setClass(LoginActivity.this, LoadingActivity.class);
          startActivity(intent);
          finish();
        }
        else if (code.equals("INCORRECT")) {
          progressDialog.dismiss();
          Toast toast = Toast.makeText(LoginActivity.this,
            "Incorrect Username or Password", Toast.LENGTH_LONG);
          toast.show();
        }
        else if (code.equals("DENIED")) {
          progressDialog.dismiss();
          AlertDialog.Builder builder =
              new AlertDialog.Builder(LoginActivity.this);
          builder.setMessage("You do not have access to this application. Please contact IT Helpdesk.")
            .setTitle("Hmmm...")
            .setIcon(R.drawable.ic_launcher)
            .setCancelable(true);
          builder.show();
        }
        else if (code.equals("UNAVAILABLE")) {
          progressDialog.dismiss();
          AlertDialog.Builder builder =
              new AlertDialog.Builder(LoginActivity.this);
          builder.setMessage("Authentication services are currently down. Please try again in a while.")
            .setTitle("Hmmm...")
            .setIcon(R.drawable.ic_launcher)
            .setCancelable(true);
          builder.show();
        }
        else {
          progressDialog.dismiss();
          Toast toast = Toast.makeText(LoginActivity.this,
              "Something went wrong. Try again later", Toast.LENGTH_SHORT);
          toast.show();
        }
      } catch (JSONException e) {
        progressDialog.dismiss();
        Toast toast = Toast.makeText(LoginActivity.this,
            "Something went wrong. Try again later", Toast.LENGTH_SHORT);
        toast.show();
      }
    }
  }
}
