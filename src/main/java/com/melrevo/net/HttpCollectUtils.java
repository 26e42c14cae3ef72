/*
 * Keeps a running log of HTTP request records as one string in the BasePrefsUtils store under the
 * key "http_collect". buildCollectRecord formats one record as '#'-separated fields, and
 * appendCollect joins records with '$'. getCollect returns the whole string, and clearCollect
 * deletes it.
 */
package com.melrevo.net;

import android.text.TextUtils;

import com.melrevo.utils.BasePrefsUtils;

public class HttpCollectUtils {
    private static final String COLLECT_KEY = "http_collect";

    public static String getCollect() {
        BasePrefsUtils prefs = BasePrefsUtils.getInstance();
        if (prefs.contains(COLLECT_KEY)) {
            return prefs.getString(COLLECT_KEY, null);
        }
        return null;
    }

    public static void clearCollect() {
        BasePrefsUtils prefs = BasePrefsUtils.getInstance();
        if (prefs.contains(COLLECT_KEY)) {
            prefs.remove(COLLECT_KEY);
        }
    }


    public static void appendCollect(String item) {
        BasePrefsUtils prefs = BasePrefsUtils.getInstance();
        String collected = prefs.getString(COLLECT_KEY, null);
        if(!TextUtils.isEmpty(collected)) {
            // Records go into a single string, so two appends of "r1" and "r2" are stored as
            // "r1$r2"; an empty or missing value starts over with just the item.
            prefs.saveString(COLLECT_KEY, collected + "$" + item);
        } else {
            prefs.saveString(COLLECT_KEY, item);
        }
    }

    public static String buildCollectRecord(String url, String status, String elapsedMs, String error) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("#");
        sb.append(status);
        sb.append("#");
        // Each record is url#status#now-in-ms#elapsedMs#error; null arguments appear as the text
        // "null".
        sb.append(System.currentTimeMillis());
        sb.append("#");
        sb.append(elapsedMs);
        sb.append("#");
        sb.append(error);

        return sb.toString();
    }
}
