/*
 * Click handler that opens StatusActivity's time-out dialog through showTimeOutDialog; it keeps no
 * state beyond the activity reference.
 */
package com.zalvafen.attendance.activity;

import android.view.View;

class StatusClickListener implements View.OnClickListener
{
    final StatusActivity activity;

    StatusClickListener(StatusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.showTimeOutDialog();
    }
}
