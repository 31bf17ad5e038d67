/*
 * Submit handler for the attendance option radio group. With nothing checked it shows a prompt
 * that cannot be cancelled. Otherwise it hides the keyboard, reads the checked button's label, and
 * compares it case-insensitively with a fixed set of labels to pick which activity to start. Every
 * match sends the label itself as the "attendancetype" extra, so one target screen can serve
 * several labels. A label outside the set starts nothing.
 */
package com.zalvafen.attendance.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.zalvafen.attendance.R;

class AttendanceOptionClickListener implements View.OnClickListener
{
    final AttendanceActivity activity;

    AttendanceOptionClickListener(AttendanceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // RadioGroup returns -1 when no button is checked; this is the only case treated as an
        // error.
        int selectedId = this.activity.attendanceOptions.getCheckedRadioButtonId();

        if (selectedId == -1)
        {
            // Only the Okay button can close this dialog. Its handler just cancels it, so the user
            // stays here to choose again.
            new AlertDialog.Builder(this.activity)
                    .setMessage("Please select an option")
                    .setTitle("Hmmm...")
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new AttendanceOptionDialogListener(this))
                    .show();
        }
        else
        {
            // The keyboard is hidden before the label is matched, so it is hidden even when no
            // branch below starts an activity.
            this.activity.hideKeyboard();

            // The id comes from the radio group, so the cast assumes every child of that group is
            // a RadioButton.
            RadioButton btn = (RadioButton) this.activity.findViewById(selectedId);
            // Routing depends on the visible label text. If a label in the layout is renamed
            // without changing the strings below, choosing it starts nothing.
            String optionText = btn.getText().toString();
            Intent intent;

            // equalsIgnoreCase lets "working from home" match as well. The text is not trimmed, so
            // surrounding spaces would prevent a match.
            if (optionText.equalsIgnoreCase("Working from Home"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                // The raw label, e.g. "Working from Home", is passed on unchanged under the key
                // "attendancetype"; every branch follows this same pattern.
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, WorkFromHomeActivity.class);
                // finish() is not called, so this screen stays on the back stack beneath the
                // chosen activity.
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("Maternity Leave") ||
                    optionText.equalsIgnoreCase("Paternity Leave"))
            {
                // Maternity and Paternity Leave share one activity; the extra carries which of the
                // two was chosen.
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, MaternityLeaveActivity.class);
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("Working from Office"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, WorkFromOfficeActivity.class);
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("Self Isolation and Work from Home"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, SelfIsolationWorkActivity.class);
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("Self Isolation only"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, SelfIsolationActivity.class);
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("Annual Leave") ||
                    optionText.equalsIgnoreCase("Bereavement Leave") ||
                    optionText.equalsIgnoreCase("Day Off") ||
                    optionText.equalsIgnoreCase("Leave without Pay"))
            {
                // Four leave kinds share AnnualLeaveActivity. For example, "Day Off" arrives as
                // the attendancetype extra, and this extra is the only value sent that
                // distinguishes them.
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, AnnualLeaveActivity.class);
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("Sick Leave"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, SickLeaveActivity.class);
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("Family Care Leave"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, FamilyCareLeaveActivity.class);
                this.activity.startActivity(intent);
            }
           else if (optionText.equalsIgnoreCase("Working in a workgroup within containment area"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, WorkGroupActivity.class);
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("In quarantine"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, QuarantineActivity.class);
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("Tour on Duty"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, TourOnDutyActivity.class);
                this.activity.startActivity(intent);
            }
            else if (optionText.equalsIgnoreCase("Training Leave"))
            {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("attendancetype", optionText);
                intent.putExtras(bundle);
                intent.setClass(this.activity, TrainingLeaveActivity.class);
                this.activity.startActivity(intent);
            }
        }
    }
}
