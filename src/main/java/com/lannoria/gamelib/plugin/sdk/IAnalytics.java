/*
 * Interface each analytics plug-in's getInstance() result must implement: ThirdSdkAnalytics drops
 * any object that does not, then forwards calls to the kept ones in configuration order.
 */
package com.lannoria.gamelib.plugin.sdk;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An analytics plug-in (com.lannoria.<name>.ThirdPartySdk with a no-argument getInstance()),
 * driven by ThirdSdkAnalytics.
 */
public interface IAnalytics {

    void initApp(Application application);

    void init(Context context, JSONObject extendData);

    void onEvent(Context context, String eventID);

    void onEvent(Context context, String eventID, String eventLabel);

    void onEvent(Context context, String eventID, String eventLabel, String jsonString);

    /**
     * ThirdSdkAnalytics has no pass-through for the map-taking onEvent overloads or onEventValue.
     */
    void onEvent(Context context, String eventID, String paramName, HashMap<String, String> keysAndValues);

    void onEvent(Context context, String eventID, HashMap<String, String> keysAndValues);

    void onEventValue(Context context, String eventID, Map<String, String> keysAndValues, int value);
}
