// Stand-in for the TopOn (AnyThink) ad SDK entry point (ad service, not rebuilt): keeps the app
// id and key it is started with; the ad stand-ins load only after a successful init.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class ATSDK {

    public static final int UNKNOWN = 2;

    private static final String TAG = "ATSDK";
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static volatile boolean sInit;
    private static boolean sLogDebug;
    private static int sGdprLevel = UNKNOWN;

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integration checked for " + context.getPackageName());
    }

    public static void setNetworkLogDebug(boolean debug) {
        sLogDebug = debug;
    }

    /**
     * EU traffic is judged from the device's country.
     */
    public static void checkIsEuTraffic(Context context, NetTrafficeCallback callback) {
        String country = Locale.getDefault().getCountry();
        boolean eu = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU",
                "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE").contains(country);
        sMain.post(() -> callback.onResultCallback(eu));
    }

    public static int getGDPRDataLevel(Context context) {
        return sGdprLevel;
    }

    /**
     * The consent page is not shown here; consent stays unknown.
     */
    public static void showGdprAuth(Context context) {
        Log.i(TAG, "gdpr consent page requested");
    }

    public static void init(Context context, String appId, String appKey, ATSDKInitListener listener) {
        sInit = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        if (sLogDebug) {
            Log.d(TAG, "init appId=" + appId + " ok=" + sInit);
        }
        sMain.post(() -> {
            if (sInit) {
                listener.onSuccess();
            } else {
                listener.onFail("appId or appKey is empty");
            }
        });
    }

    static boolean isInit() {
        return sInit;
    }

    static void post(Runnable runnable) {
        sMain.post(runnable);
    }
}
