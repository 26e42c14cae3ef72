package com.melrevo.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONUtils {

    /**
     * The parsed object, or null for empty or malformed text.
     */
    public static JSONObject string2JSON(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Top-level entries of the object (nested values stay JSON); empty for null.
     */
    public static Map<String, Object> JSON2Map(JSONObject obj) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (obj != null) {
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, obj.opt(key));
            }
        }
        return map;
    }

    public static String getString(JSONObject obj, String key) {
        return obj == null ? "" : obj.optString(key, "");
    }
}
