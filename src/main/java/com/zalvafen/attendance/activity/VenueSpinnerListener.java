/*
 * Shows the venue-details field and its label only while the selected mode's text is "Face to
 * Face", ignoring case, and hides both for every other choice. TrainingLeaveSubmitListener
 * requires that field only for the same choice.
 */
package com.zalvafen.attendance.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

class VenueSpinnerListener implements AdapterView.OnItemSelectedListener {

  final TrainingLeaveActivity activity;

  VenueSpinnerListener(TrainingLeaveActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view,
                             int pos, long id) {
    if(parent.getItemAtPosition(pos).toString().equalsIgnoreCase("Face to Face")) {
      activity.venueDetailsField.setVisibility(EditText.VISIBLE);
      activity.detailsLabel.setVisibility(TextView.VISIBLE);
    }
    else {
      // GONE rather than INVISIBLE, so the hidden field and label take no layout space.
      activity.venueDetailsField.setVisibility(EditText.GONE);
      activity.detailsLabel.setVisibility(TextView.GONE);
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
