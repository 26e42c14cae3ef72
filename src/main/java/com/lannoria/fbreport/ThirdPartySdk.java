/*
 * Forwards events reported by the game to the Facebook app events logger. getInstance hands out
 * one shared instance. init builds the static logger from a context, so it must run before
 * reportFromGame, which otherwise fails through the callback's onError. reportFromGame parses a
 * JSON text holding an event name and a "data" array of name/value pairs into a Bundle, logs it,
 * and answers through the callback. The IAnalytics onEvent overloads, onEventValue and initApp are
 * empty here.
 */
package com.lannoria.fbreport;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.lannoria.gamelib.plugin.sdk.IAnalytics;
import com.lannoria.gamelib.plugin.sdk.IReport;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartySdk implements IAnalytics, IReport {


    private static ThirdPartySdk sInstance;

    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }


    private static String LOG_TAG = "FACEBOOK_REPORT";

    /**
     * Static and null until init runs; reportFromGame uses the null check to tell whether init
     * happened.
     */
    private static AppEventsLogger logger;


    private ThirdPartySdk() {
    }


    @Override
    public void init(Context context, JSONObject extendData) {
        ZGLog.e(LOG_TAG , "fb token = " + AccessToken.getCurrentAccessToken());
        Log.e(LOG_TAG ,"start init");
        logger = AppEventsLogger.newLogger(context);
    }

    @Override
    public void onEvent(Context context, String constantEventName, String paramName, HashMap<String, String> keysAndValues) {

    }

    @Override
    public void onEvent(Context context, String eventID) {

    }

    @Override
    public void onEvent(Context context, String eventID, String keysAndValue) {

    }

    @Override
    public void onEvent(Context context, String eventID, String eventLabel, String jsonString) {

    }

    @Override
    public void onEvent(Context context, String eventID, HashMap<String, String> keysAndValues) {

    }

    @Override
    public void onEventValue(Context context, String eventID, Map<String, String> keysAndValues, int value) {

    }


    @Override
    public void initApp(Application app) {

    }


    @Override
    public void reportFromGame(String data, IZGCallback callback) {
        if (logger == null) {
            ZGLog.e(LOG_TAG, "FacebookReport has no init success !!");
            callback.onError(ZGErrorCode.ERROR, "FacebookReport has no init success !!" );
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String eventName = jsonObject.optString("eventName", "emptyEventName");
            // "data" is read as a string and then parsed as an array, so a missing key gives "[]"
            // and the event is logged with an empty Bundle.
            JSONArray dataArray = new JSONArray(jsonObject.optString("data", "[]"));
            Bundle bundle = new Bundle();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject object = dataArray.getJSONObject(i);
                // Missing keys become placeholder strings, and a repeated param name keeps the
                // last value; e.g.
                // {"eventName":"level_up","data":[{"eventParamName":"level","eventParamValue":"5"}]}
                // yields level="5".
                bundle.putString(object.optString("eventParamName", "emptyParamName"), object.optString("eventParamValue", "emptyParamValue"));
            }
            ZGLog.e(LOG_TAG, "reportFromGame:" + Arrays.asList(eventName , dataArray.toString()));

            logger.logEvent(eventName, bundle);
            callback.onFinished("reportSuccess");
        } catch (Exception e) {
            ZGLog.e(LOG_TAG, e.getMessage());
            callback.onError(ZGErrorCode.ERROR, "please check data: " + data + "\n error:" + e.getMessage());
        }
    }


}
