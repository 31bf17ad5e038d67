/*
 * Retry handler on the loading screen. It shows "Please wait...", hides the button and runs a new
 * LoadingDetailsTask with the stored credentials, the same request the delayed fetcher makes.
 */
package com.zalvafen.attendance.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class LoadingRetryClickListener implements View.OnClickListener {

  final LoadingActivity activity;

  LoadingRetryClickListener(LoadingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.welcomeText.setText("Please wait...");
    // With the button gone, it can't be tapped again until onPostExecute shows it after another
    // failure.
    activity.retryButton.setVisibility(View.GONE);
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    String code = sharedPreferences.getString("EMPLOYEECODE","");
    String deviceID = sharedPreferences.getString("DEVICEID","");
    String token = sharedPreferences.getString("token","");
    activity.new LoadingDetailsTask().execute(code,token,deviceID);
  }
}
