/*
 * Splash screen that animates a logo and, two seconds after creation, asks the server for today's
 * attendance state using the stored employee code, token and device id. LoadingDelayedFetcher
 * starts the first request and LoadingRetryClickListener repeats it; both run LoadingDetailsTask.
 * That task writes the result to default SharedPreferences and picks the next screen. A
 * "forbidden" response wipes all stored preferences and returns to login; any other failure shows
 * "Network Error" and the retry button.
 */
package com.zalvafen.attendance.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.attendance.R;
import com.zalvafen.attendance.font.RobotoTextView;
import com.zalvafen.attendance.util.ApiClient;
import com.zalvafen.attendance.view.kbv.KenBurnsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity {

  private KenBurnsView backgroundView;
  private ImageView logoView;
  /**
   * Package-private so LoadingRetryClickListener can reset the text and hide the button.
   */
  TextView welcomeText;
  RobotoTextView retryButton;

  /**
   * The logo becomes fully opaque and slides in from the top, while the welcome text fades in over
   * 500 ms after a 1700 ms delay, so the text is fully visible 2200 ms after start.
   */
  private void startLogoAnimation(){
    logoView.setAlpha(1);
    Animation translate = AnimationUtils.loadAnimation(
      this, R.anim.translate_top_to_center);
    logoView.startAnimation(translate);

    ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(welcomeText, "alpha", 0, 1);
    textFadeIn.setStartDelay(1700);
    textFadeIn.setDuration(500);
    textFadeIn.start();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_loading);
    backgroundView = (KenBurnsView) findViewById(R.id.ken_burns_images);
    logoView = (ImageView) findViewById(R.id.logo);
    welcomeText = (TextView) findViewById(R.id.welcome_text);
    retryButton = (RobotoTextView) findViewById(R.id.retrybutton);

    backgroundView.setImageResource(R.drawable.splash_screen_background2);
    startLogoAnimation();

    // The first fetch is posted 2000 ms after onCreate, shortly before the 2200 ms text fade ends.
    new Handler().postDelayed(new LoadingDelayedFetcher(this), 2000);

    retryButton.setOnClickListener(new LoadingRetryClickListener(this));
  }

  /**
   * Expects args in the order employee code, token, device id.
   */
  class LoadingDetailsTask extends AsyncTask<String, String, JSONObject> {

    @Override
    protected JSONObject doInBackground(String... args) {
      ApiClient client = new ApiClient();
      List params = new ArrayList();
      params.add(new BasicNameValuePair("empcode",args[0]));
      params.add(new BasicNameValuePair("deviceid",args[2]));
      // The token goes to makeHttpRequest as its own argument, not among the form parameters.
      JSONObject json = client.makeHttpRequest("https://portal.example/v10/getdetails.php",params,args[1]);
      return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {

      try {
        // A missing key throws JSONException, which ends in the same "Network Error" state as an
        // unknown response code.
        String code = result.getString("response");
        if (code.equals("SUCCESS")) {
          String queryToday = result.getString("QUERYTODAY");
          String attendanceStatus = result.getString("attendancestatus");
          String attendanceAllowTimeIn = result.getString("attendanceallowtimein");
          String attendanceCategoryName = result.getString("attendancecategoryname");
          String attendanceDoneForDay = result.getString("attendancedoneforday");
          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoadingActivity.this);
          SharedPreferences.Editor editor = prefs.edit();
          editor.putString("QUERYTODAY", queryToday);
          editor.putString("attendancestatus", attendanceStatus);
          editor.putString("attendanceallowtimein", attendanceAllowTimeIn);
          editor.putString("attendancecategoryname", attendanceCategoryName);
          editor.putString("attendancedoneforday", attendanceDoneForDay);
          // QUERYTODAY "NO" clears QUERYDATE and stores CAREFIJI "NO". Any other value stores
          // today's date as two-digit day, two-digit month and four-digit year joined by dashes,
          // and sets CAREFIJI "YES".
          if (queryToday.equalsIgnoreCase("NO")) {
            editor.putString("QUERYDATE", "");
            editor.putString("CAREFIJI", "NO");
          }
          else {
            editor.putString("QUERYDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
            editor.putString("CAREFIJI", "YES");
          }
          // commit writes synchronously, so these values are stored before the next activity
          // starts.
          editor.commit();
          Intent intent = new Intent();
          // QUERYTODAY "NO" goes to QueryActivity whatever the status. Otherwise "notimein" and
          // any unrecognised status go to AttendanceActivity, and "timedin" or "timedout" go to
          // StatusActivity.
          if(queryToday.equalsIgnoreCase("NO")) {
            intent.setClass(LoadingActivity.this, QueryActivity.class);
          }
          else {
            if(attendanceStatus.equalsIgnoreCase("notimein")) {
              intent.setClass(LoadingActivity.this, AttendanceActivity.class);
            }
            else if(attendanceStatus.equalsIgnoreCase("timedout") ||
              attendanceStatus.equalsIgnoreCase("timedin")) {
              // Only the timed-in and timed-out paths record ATTENDANCEDATE, so a second commit is
              // needed after the first.
              editor.putString("ATTENDANCEDATE", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
              editor.commit();

              intent.setClass(LoadingActivity.this, StatusActivity.class);
            }
            else {
              intent.setClass(LoadingActivity.this, AttendanceActivity.class);
            }
          }
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          finish();
        }
        else if (code.equals("forbidden")) {
          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoadingActivity.this);
          SharedPreferences.Editor editor = prefs.edit();
          // clear removes every key, including EMPLOYEECODE and "on", so LoginActivity shows its
          // form instead of forwarding back here.
          editor.clear();
          editor.commit();
          Toast toast = Toast.makeText(LoadingActivity.this, "Please login again", Toast.LENGTH_LONG);
          toast.show();
          Intent intent = new Intent();
          intent.setClass(LoadingActivity.this, LoginActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          startActivity(intent);
          finish();
          // Passing 0,0 right after finish suppresses the exit animation, matching
          // FLAG_ACTIVITY_NO_ANIMATION on the started intent.
          overridePendingTransition(0,0);
        }
        else {
          // Any code other than SUCCESS or forbidden keeps the user here with a way to retry.
          welcomeText.setText("Network Error");
          retryButton.setVisibility(View.VISIBLE);
        }
      } catch (JSONException e) {
        welcomeText.setText("Network Error");
        retryButton.setVisibility(View.VISIBLE);
      }
    }
  }
}
