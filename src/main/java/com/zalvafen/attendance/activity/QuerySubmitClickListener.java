/*
 * Submit handler for the query screen. With no answer checked in carefijiGroup, it shows a prompt
 * that cannot be cancelled. Otherwise it stores the checked label in the activity's answer field
 * and shows a blocking progress dialog. It then collects the employee code, device id and token
 * from default shared preferences, adds a device name, and passes them all to a new
 * SubmitQueryTask of the activity.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import com.zalvafen.attendance.R;
import com.zalvafen.attendance.util.DeviceInfo;

class QuerySubmitClickListener implements View.OnClickListener
{
    final QueryActivity activity;

    QuerySubmitClickListener(QueryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        int selectedId = this.activity.carefijiGroup.getCheckedRadioButtonId();

        // -1 means no radio button in the group is checked.
        if (selectedId == -1)
        {
            new AlertDialog.Builder(this.activity)
                    .setMessage("Please fill in all required fields")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new QueryFieldsDialogListener(this))
                    .show();
        }
        else
        {
            this.activity.hideKeyboard();

            RadioButton btn = (RadioButton) this.activity.findViewById(selectedId);
            this.activity.answer = btn.getText().toString();

            this.activity.progressDialog = new ProgressDialog(this.activity);
            this.activity.progressDialog.setMessage("Processing ...");
            this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.activity.progressDialog.setIndeterminate(true);
            // Not cancellable, so the user cannot dismiss the spinner while the submission runs.
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
            // Missing keys become empty strings, so the task still runs, with blank values, when
            // nothing was saved.
            String empcode = prefs.getString("EMPLOYEECODE", "");
            String deviceid = prefs.getString("DEVICEID", "");
            String token = prefs.getString("token", "");
            String deviceInfo;

            try
            {
                deviceInfo = DeviceInfo.getDeviceName();
            }
            catch (Exception ex)
            {
                // Any failure reading the device name sends "N/A" instead of stopping the
                // submission.
                deviceInfo = "N/A";
            }

            // The task receives its arguments by position, in this order: employee code, token,
            // device id, device info, answer.
            this.activity.new SubmitQueryTask()
                    .execute(empcode, token, deviceid, deviceInfo, this.activity.answer);
        }
    }
}
