/*
 * Handles a tap on the login button. It vibrates, then checks that the username and password
 * fields are both non-empty; if either is empty it shows a toast. Otherwise it hides the keyboard
 * and shows a spinner that cannot be cancelled, stored on the activity's progressDialog field
 * rather than locally. It then starts the activity's LoginTask with the username, password, device
 * id and device name.
 */
package com.zalvafen.attendance.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.attendance.util.DeviceInfo;

class LoginButtonListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginButtonListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.vibrator.vibrate(50L);

        if(activity.usernameField.getText().toString().equalsIgnoreCase("") == false && activity.passwordField.getText().toString().equalsIgnoreCase("") == false ){

            //hide the keyboard
            activity.hideKeyboard();

            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setMessage("Processing ...");
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();

            //Get the device id
            String deviceId = activity.generateDeviceId();
            // A blank or whitespace-only id is swapped for a fixed twelve-zero id, so the task is
            // not given an empty id.
            if(deviceId.trim().equalsIgnoreCase("")){
                deviceId = "000000000000";
            }

            //Get the device details
            String deviceDetails = "N/A";
            // Any exception while reading the device name is swallowed and the value stays "N/A".
            try{
                deviceDetails = DeviceInfo.getDeviceName();
            }catch (Exception ex){

            }

            // The task reads these by position: index 0 is the username, 1 the password, 2 the
            // device id and 3 the device details.
            String[] arguments = {activity.usernameField.getText().toString(), activity.passwordField.getText().toString(), deviceId, deviceDetails};

            //check the login
            LoginActivity.LoginTask loginTask = activity.new LoginTask();
            loginTask.execute(arguments);
        }else{
            Toast.makeText(activity, "Please fill in all fields", Toast.LENGTH_SHORT).show();
        }
    }

}
