/*
 * Dialog button listener that cancels its dialog and opens the system app settings. It reaches the
 * activity through the given FamilyCarePermissionListener's activity field.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class PermissionDenialListener implements DialogInterface.OnClickListener {
        final FamilyCarePermissionListener listener;

        PermissionDenialListener(FamilyCarePermissionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.cancel();
            listener.activity.openAppSettings();
        }
    }
