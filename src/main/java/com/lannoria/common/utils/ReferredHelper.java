/*
 * Resolves an invitation referrer string for a listener. A deep-link URL captured from an incoming
 * Intent takes precedence; otherwise the Google Play Install Referrer service is queried.
 * setIntentUrl keeps only URIs containing "zg_invite_dp" in a static field, so it must run before
 * getReferrerUrl for that link to be used. The Play query answers through the listener later,
 * retrying when the service is unavailable or disconnects, and on a completed setup it saves the
 * referrer string to preferences.
 */
package com.lannoria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.melrevo.log.ZGLog;

public class ReferredHelper {

    static InstallReferrerClient referrerClient;
    static SharedPreferences sp;
    /**
     * Retry counter shared by both callbacks of the current query; at most five retries, so up to
     * six connection attempts before the listener gets "".
     */
    private static int getReferrerUrlCount;
    private static String LOG_TAG = "Referred";
    /**
     * Starts empty, so getReferrerUrl goes to the Play query until a matching deep link has been
     * stored.
     */
    private static String intentUrl = "";

    public interface ReferredListener {
        void after(String referrer);
    }

    public static String getIntentUrl() {
        return intentUrl;
    }

    public static void setIntentUrl(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            setIntentUrl(uri.toString());
        }
    }

    public static void setIntentUrl(String intentStr) {
        // intentStr must not be null; a string without the marker is only logged, and any earlier
        // stored link is kept.
        if (intentStr.contains("zg_invite_dp")) {
            ReferredHelper.intentUrl = intentStr;
        } else {
            ZGLog.e(LOG_TAG, "当前跳转intent参数不符合邀请链接格式");
        }
    }

    public static void getReferrerUrl(Context context, ReferredListener listener) {
        if (intentUrl.isEmpty()) {
            getGoogleReferrerUrl(context, listener);
        } else {
            // The stored link is delivered at once on the caller's thread, while the Play path
            // answers later from a callback.
            listener.after(intentUrl);
        }
    }

    public static void getGoogleReferrerUrl(Context context, ReferredListener listener) {
        // The last fetched referrer is written to the "googlePlayReferre" preferences under
        // "referrerUrl". The static client is replaced on every call, but each listener talks to
        // its own client, and the retry count starts again with each call.
        sp = context.getSharedPreferences("googlePlayReferre", Context.MODE_PRIVATE);
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        referrerClient = client;
        getReferrerUrlCount = 0;
        InstallReferrerStateListener installReferrerStateListener = new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Response codes not listed below leave this as "" and still reach the save and
                // listener steps.
                String referrerUrl = "";
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = client.getInstallReferrer();
                            referrerUrl = response.getInstallReferrer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // This literal is saved and delivered like a real referrer, so listeners
                        // must tell it apart themselves.
                        referrerUrl = "google play not support query";
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // retry a limited number of times before giving up with an empty result
                        if (getReferrerUrlCount < 5) {
                            getReferrerUrlCount++;
                            Log.e("marlow", "获取Google play 服务 重试次数: " + getReferrerUrlCount);
                            client.startConnection(this);
                        } else {
                            listener.after("");
                        }
                        // Returning here skips saving and endConnection; a retry passes this same
                        // listener object back to the client.
                        return;
                }

                ZGLog.e(LOG_TAG, "referrerUrl = " + referrerUrl);
                // apply writes asynchronously, and the stored value is overwritten on each
                // completed query, including with "" or the literal above.
                sp.edit().putString("referrerUrl", referrerUrl).apply();
                client.endConnection();
                listener.after(referrerUrl);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                if (getReferrerUrlCount < 5) {
                    getReferrerUrlCount++;
                    Log.e("marlow", "获取Google play 服务 重试次数: " + getReferrerUrlCount);
                    client.startConnection(this);
                } else {
                    listener.after("");
                }
            }
        };
        try {
            client.startConnection(installReferrerStateListener);
        } catch (Exception e) {
            e.printStackTrace();
            // If startConnection throws at once, the listener is answered here with "".
            listener.after("");
        }
    }
}
