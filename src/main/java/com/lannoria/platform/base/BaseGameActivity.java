/*
 * Applies the language stored in the "setting" preferences to each activity built on this class by
 * wrapping its base context before it is attached.
 */
package com.lannoria.platform.base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.common.utils.LanguageUtil;
import com.lannoria.common.utils.SPUtils;
import com.lannoria.zgsdk.ZGApp;

public class BaseGameActivity extends AppCompatActivity {

    /**
     * Set language
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Preferences come from the application context because the activity's own context is not
        // usable until super.attachBaseContext runs.
        SharedPreferences sp = SPUtils.getSp(ZGApp.getContext(), "setting");
        String language = sp.getString("language", "");
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, language));
    }
}
