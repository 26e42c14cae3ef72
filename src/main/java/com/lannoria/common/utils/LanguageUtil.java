/*
 * Applies the app language, one of "zh-Hans", "zh-Hant", "en" or "ja", which is saved under
 * "language" in the "setting" preferences through SPUtils. Below Android N the locale is set in
 * place on the current Resources. From N on, attachBaseContext wraps a context in one built with
 * the chosen locale, and changeAppLanguage restarts the current activity as a fresh task instead
 * of editing resources.
 */
package com.lannoria.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Below N the context comes back unchanged; there the in-place update in changeAppLanguage or
     * changeAppLanguageN does the work instead.
     */
    public static Context attachBaseContext(Context context, String currentLocale) {
        Log.e("marlow","current language : " + currentLocale);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return updateResources(context, currentLocale);
        }
        return context;
    }

    public static void changeAppLanguage(Context context) {
        // An unset language reads as "", and below N that ends the method before any configuration
        // change.
        String language = SPUtils.getSp(context, SPUtils.SETTING).getString(SPUtils.Language, "");
        // sdk版本是否兼容
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (TextUtils.isEmpty(language)) return;
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            config.setLocale(getLocaleByLanguage(language));
            res.updateConfiguration(config, res.getDisplayMetrics());
        } else {
            // From N on nothing is reconfigured here: the same activity class is relaunched with
            // its old task cleared, and context must be an Activity because of the cast below.
            Intent intent = new Intent();
            intent.setClass(context, context.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ((Activity)context).finish();
            context.startActivity(intent);
        }
    }

    /**
     * Same as the pre-N branch of changeAppLanguage, but from N on it does nothing at all, with no
     * restart.
     */
    public static void changeAppLanguageN(Context context) {
        String language = SPUtils.getSp(context, SPUtils.SETTING).getString(SPUtils.Language, "");
        // sdk版本是否兼容
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (TextUtils.isEmpty(language)) return;
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            config.setLocale(getLocaleByLanguage(language));
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * 7.0以上，动态修改systemlanguage
     * @param context
     * @param currentLocale
     * @return
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String currentLocale) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();

        Locale targetLocale = getLocaleByLanguage(currentLocale);
        // A tag outside the four supported ones gives null, so the configuration is left alone and
        // the original context is returned.
        if (targetLocale != null) {
            configuration.setLocale(targetLocale);
            LocaleList localeList = new LocaleList(targetLocale);
            configuration.setLocales(localeList);

            // createConfigurationContext gives a new context carrying the locale; callers must use
            // the returned value for it to take effect.
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * Maps each supported tag to a Locale constant and anything else to null: "zh-Hans" gives
     * Locale.CHINA (zh_CN) and "zh-Hant" gives Locale.TRADITIONAL_CHINESE (zh_TW).
     */
    private static Locale getLocaleByLanguage(String language) {
        Locale locale = null;
        switch (language) {
            case "zh-Hans":
                locale = Locale.CHINA;
                break;
            case "zh-Hant":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "en":
                locale = Locale.ENGLISH;
                break;
            case "ja":
                locale = Locale.JAPANESE;
                break;
            default:
        }
        return locale;
    }

    /**
     * Accepts exactly the tags getLocaleByLanguage maps, so true here means that method returns a
     * non-null Locale for the same string.
     */
    public static boolean hasSupportSettingLanguage(String language) {
        boolean isSupport = false;
        switch (language) {
            case "zh-Hans":
            case "zh-Hant":
            case "en":
            case "ja":
                isSupport = true;
                break;
            default:
        }
        return isSupport;
    }
}
