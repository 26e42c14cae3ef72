// Stand-in for the AppsFlyer SDK (attribution service, not rebuilt): it keeps the dev key and
// customer id and writes each logged event to logcat (tag "AppsFlyerLib"); nothing is sent.
package com.appsflyer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private String customerUserId;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The conversion listener is dropped, so it never hears back; the AppsFlyer SDK reports
     * conversion data to it after start.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context) {
        started = !TextUtils.isEmpty(devKey);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        logEvent(context, eventName, eventValues, null);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        if (!started) {
            if (listener != null) {
                listener.onError(41, "No dev key");
            }
            return;
        }
        Log.i(TAG, "logEvent " + eventName + " " + eventValues + " customer " + customerUserId);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
