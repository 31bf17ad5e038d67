/*
 * Runnable posted by LoadingActivity two seconds after creation. It reads the stored employee
 * code, device id and token and starts LoadingDetailsTask with them in the order code, token,
 * device id.
 */
package com.zalvafen.attendance.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class LoadingDelayedFetcher implements Runnable {

  final LoadingActivity activity;

  LoadingDelayedFetcher(LoadingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Missing keys fall back to empty strings, and the request is sent with those.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    String code = sharedPreferences.getString("EMPLOYEECODE","");
    String deviceID = sharedPreferences.getString("DEVICEID","");
    String token = sharedPreferences.getString("token","");
    activity.new LoadingDetailsTask().execute(code,token,deviceID);
  }
}
