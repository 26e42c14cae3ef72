/*
 * Builds the plug-in list once, when getInstance first creates the singleton; every later call
 * loops over that fixed list. Names come from both configs, are merged without duplicates, and are
 * resolved to classes by ThirdSdkReflect. Plain calls and events go to every kept plug-in.
 * Lifecycle calls go only to plug-ins that also implement IActivity, and game reports go only to
 * those that implement IReport. Since the list is never rebuilt, config set after the first
 * getInstance is not picked up.
 */
package com.lannoria.gamelib.plugin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.zgsdk.IActivity;
import com.lannoria.zgsdk.IZGCallback;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Fans lifecycle calls and events out to the analytics plug-ins named (comma-separated) by the
 * "analytics" key of the game base info and of the SDK base info. Each plug-in is
 * com.lannoria.<name>.ThirdPartySdk, created through its no-argument getInstance().
 */
public class ThirdSdkAnalytics {

    private static final String TAG = "ThirdSdkAnalytics";
    private static ThirdSdkAnalytics sInstance;
    /**
     * Filled only by the constructor, in name order. Nothing is added or removed afterwards.
     */
    private final List<IAnalytics> mPlugins = new ArrayList<>();

    public static synchronized ThirdSdkAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdSdkAnalytics();
        }
        return sInstance;
    }

    private ThirdSdkAnalytics() {
        // LinkedHashSet keeps first-seen order and drops repeats. For example, game config "a,b"
        // and SDK config "b" yield a, b.
        Set<String> names = new LinkedHashSet<>();
        // If sGameBaseInfo is still null when the singleton is created, the game's names are
        // skipped for the life of the process.
        addNames(names, GameSDKJava.sGameBaseInfo == null ? null : GameSDKJava.sGameBaseInfo.getAnalytics());
        addNames(names, ZGBaseConfigHelper.getInstance().getBaseInfo().getAnalyticsSdk());
        for (String name : names) {
            Class<?> cls = ThirdSdkReflect.getSDKClass(name);
            try {
                // A null class from getSDKClass makes getMethod throw a NullPointerException. The
                // catch below logs it the same way as a class without getInstance.
                Object plugin = cls.getMethod("getInstance").invoke(null);
                // An instance that is not an IAnalytics is dropped without a log line.
                if (plugin instanceof IAnalytics) {
                    mPlugins.add((IAnalytics) plugin);
                }
            } catch (Exception e) {
                ZGLog.e(TAG, "analytics plugin not found: " + name);
            }
        }
    }

    private static void addNames(Set<String> names, String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        // Each piece is trimmed and blanks are skipped. For example, " a,,b " gives a and b.
        for (String name : config.split(",")) {
            if (!TextUtils.isEmpty(name.trim())) {
                names.add(name.trim());
            }
        }
    }

    public void initApp(Application application) {
        for (IAnalytics plugin : mPlugins) {
            plugin.initApp(application);
        }
    }

    public void init(Context context, JSONObject extendData) {
        for (IAnalytics plugin : mPlugins) {
            plugin.init(context, extendData);
        }
    }

    public void onEvent(Context context, String eventID) {
        for (IAnalytics plugin : mPlugins) {
            plugin.onEvent(context, eventID);
        }
    }

    public void onEvent(Context context, String eventID, String eventLabel) {
        for (IAnalytics plugin : mPlugins) {
            plugin.onEvent(context, eventID, eventLabel);
        }
    }

    public void onEvent(Context context, String eventID, String eventLabel, String jsonString) {
        for (IAnalytics plugin : mPlugins) {
            plugin.onEvent(context, eventID, eventLabel, jsonString);
        }
    }

    /**
     * Hands the game's report to every plug-in that implements IReport; each answers the callback.
     */
    public void reportFromGame(String data, IZGCallback callback) {
        // Each matching plug-in gets the same callback, so it can be answered once per IReport
        // plug-in, or never when there are none.
        for (IAnalytics plugin : mPlugins) {
            if (plugin instanceof IReport) {
                ((IReport) plugin).reportFromGame(data, callback);
            }
        }
    }

    /**
     * Rebuilt on every lifecycle call by filtering mPlugins. The result holds the IAnalytics
     * plug-ins that also implement IActivity, in list order.
     */
    private List<IActivity> activityPlugins() {
        List<IActivity> list = new ArrayList<>();
        for (IAnalytics plugin : mPlugins) {
            if (plugin instanceof IActivity) {
                list.add((IActivity) plugin);
            }
        }
        return list;
    }

    public void onStart(Activity activity) {
        for (IActivity plugin : activityPlugins()) {
            plugin.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (IActivity plugin : activityPlugins()) {
            plugin.onResume(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (IActivity plugin : activityPlugins()) {
            plugin.onRestart(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IActivity plugin : activityPlugins()) {
            plugin.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (IActivity plugin : activityPlugins()) {
            plugin.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (IActivity plugin : activityPlugins()) {
            plugin.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (IActivity plugin : activityPlugins()) {
            plugin.onNewIntent(activity, intent);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (IActivity plugin : activityPlugins()) {
            plugin.onWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     * Every IActivity plug-in sees each result, whatever the request code. Each plug-in must
     * ignore codes that are not its own.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (IActivity plugin : activityPlugins()) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
