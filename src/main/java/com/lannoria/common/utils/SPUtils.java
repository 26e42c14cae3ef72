/*
 * Opens private SharedPreferences files by name, where key is the file name; SETTING and Language
 * name the file and entry that LanguageUtil reads the saved language from.
 */
package com.lannoria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static final String SETTING = "setting";
    public static final String Language = "language";

    public static SharedPreferences.Editor getSpEditor(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sp.edit();
    }

    public static SharedPreferences getSp(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}
