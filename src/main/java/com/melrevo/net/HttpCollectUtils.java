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
        String s = prefs.getString(COLLECT_KEY, null);
        if(!TextUtils.isEmpty(s)) {
            prefs.saveString(COLLECT_KEY, s + "$" + item);
        } else {
            prefs.saveString(COLLECT_KEY, item);
        }
    }

    public static String buildCollectRecord(String type, String method, String result, String params) {
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("#");
        sb.append(method);
        sb.append("#");
        sb.append(System.currentTimeMillis());
        sb.append("#");
        sb.append(result);
        sb.append("#");
        sb.append(params);

        return sb.toString();
    }
}
