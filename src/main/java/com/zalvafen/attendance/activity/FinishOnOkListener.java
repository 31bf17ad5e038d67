/*
 * Dialog button listener that cancels its dialog and finishes the FamilyCareLeaveActivity it
 * holds. onActivityResult uses it for the dialog shown when location settings are refused.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class FinishOnOkListener implements DialogInterface.OnClickListener {
        final FamilyCareLeaveActivity activity;
        FinishOnOkListener(FamilyCareLeaveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.cancel();
            activity.finish();
        }
    }
