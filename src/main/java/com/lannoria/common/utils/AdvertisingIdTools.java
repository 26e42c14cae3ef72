/*
 * Caches the Google advertising id, fetching it once on a single background thread, and reads a
 * stored preference string that it returns Base64-encoded. gAdvertisingID never blocks: if the id
 * is not cached yet, it queues a fetch and returns "".
 */
package com.lannoria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AdvertisingIdTools {
    /**
     * One worker thread, so queued fetches run one after another and the emptiness check inside
     * each stays meaningful.
     */
    private static Executor pool = Executors.newSingleThreadExecutor();


    public static String GAID = null;

    public static void initGaid(Context context) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(GAID)) {
                        // If the lookup throws, GAID stays null and the next gAdvertisingID call
                        // queues another attempt.
                        GAID = AdvertisingIdClient.getGoogleAdId(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For example, the first call returns "" and starts the fetch; calls after the fetch succeeds
     * return the cached id.
     */
    public static String gAdvertisingID(Context context) {
        String gaid = GAID;
        if (gaid == null) {
            initGaid(context);
            return "";
        }
        return gaid;
    }

    /**
     * Returns null when the stored value is missing or empty, or when encoding fails; otherwise
     * returns its UTF-8 bytes as Base64 with no line wraps.
     */
    public static String getAfUid(Context context) {
        String guid;
        Context applicationContext = context.getApplicationContext();
        SharedPreferences prefs = applicationContext.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        if (prefs != null) {
            guid = prefs.getString("savedProperties", null);
            String tmp = null;
            if (!TextUtils.isEmpty(guid)) {
                try {
                    tmp = Base64.encodeToString(guid.getBytes("utf-8"), Base64.NO_WRAP);
                    Log.e("cowboy", "-->" + tmp);
                    return tmp;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

}
