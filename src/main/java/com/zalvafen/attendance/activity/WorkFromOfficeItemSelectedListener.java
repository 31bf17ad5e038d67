/*
 * Shows the details field and its label only while the site spinner holds "CUSTOMER SITE" or
 * "OTHER", matched ignoring case, and hides both for any other choice.
 */
package com.zalvafen.attendance.activity;

import android.view.View;
import android.widget.AdapterView;

class WorkFromOfficeItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final WorkFromOfficeActivity activity;

    WorkFromOfficeItemSelectedListener(WorkFromOfficeActivity activity){
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent.getItemAtPosition(pos).toString().equalsIgnoreCase("CUSTOMER SITE") || parent.getItemAtPosition(pos).toString().equalsIgnoreCase("OTHER")) {
            activity.details.setVisibility(View.VISIBLE);
            activity.detailsLabel.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also frees the space the views took in the layout.
            activity.details.setVisibility(View.GONE);
            activity.detailsLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves visibility unchanged when the selection disappears.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
