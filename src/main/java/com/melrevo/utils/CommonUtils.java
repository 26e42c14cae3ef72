/*
 * Converts parameter maps to URL query text or string-valued maps, treating Java null and
 * JSONObject.NULL alike as empty.
 */
package com.melrevo.utils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

    /**
     * JSONObject.NULL is the marker org.json stores for JSON null, so it counts as null here.
     */
    public static boolean isNull(Object obj) {
        return obj == null || obj == JSONObject.NULL;
    }

    /**
     * "k1=v1&k2=v2" with URL-encoded keys and values (UTF-8), no leading "?"; "" for an empty map.
     * A null value gives an empty one.
     */
    public static String mergeMap2UrlParam(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Example: {"a b": "x&y", "n": null} gives "a+b=x%26y&n=", since URLEncoder turns
                // a space into '+'; pairs follow the map's own iteration order.
                sb.append(encode(entry.getKey())).append('=')
                        .append(isNull(entry.getValue()) ? "" : encode(entry.getValue().toString()));
            }
        }
        return sb.toString();
    }

    public static Map<String, String> convertObjMap2StrMap(Map<String, Object> map) {
        // A HashMap result drops the input's order; a null map gives an empty map.
        Map<String, String> result = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                result.put(entry.getKey(), isNull(entry.getValue()) ? "" : entry.getValue().toString());
            }
        }
        return result;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
    }
}
