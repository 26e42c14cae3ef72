/*
 * Reads the device's Android ID from secure settings, turning a missing value into an empty
 * string.
 */
package com.melrevo.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * Settings.Secure.ANDROID_ID, or "" when it is not set.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
