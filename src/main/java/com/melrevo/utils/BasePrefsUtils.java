/*
 * Keeps one process-wide SharedPreferences handle, chosen by the name passed to init, and offers
 * int and string reads and writes on it.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the game's local cache; init picks the file, a later init switches it.
 */
public class BasePrefsUtils {
    private static final BasePrefsUtils sInstance = new BasePrefsUtils();
    /**
     * Null until init runs, so every get, save, contains or remove before init throws
     * NullPointerException.
     */
    private SharedPreferences mPrefs;

    public static BasePrefsUtils getInstance() {
        return sInstance;
    }

    public void init(Context context, String prefsName) {
        mPrefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        // apply saves to disk in the background; the new value is readable at once from this same
        // handle.
        mPrefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
