/*
 * Joins three Build fields with single spaces into one string, read again from the platform on
 * each call.
 */
package com.zalvafen.attendance.util;

import android.os.Build;

/**
 * Describes the device for the "device" field of every request.
 */
public class DeviceInfo {

    /**
     * Maker, brand and model, e.g. "samsung samsung SM-A105F".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
    }
}
