/*
 * A single eager instance hands out SharedPreferences files, passing the name and mode straight to
 * the given Context.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ZGSharedPreferences {
    private static final ZGSharedPreferences sInstance = new ZGSharedPreferences();

    public static ZGSharedPreferences getInstance() {
        return sInstance;
    }

    public SharedPreferences getSP(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
