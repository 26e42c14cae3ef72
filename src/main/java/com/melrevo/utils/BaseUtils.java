package com.melrevo.utils;

import android.text.TextUtils;

import com.melrevo.net.SignUtils;

import java.nio.charset.StandardCharsets;

public class BaseUtils {

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String md5Bytes(byte[] bytes) {
        return new String(SignUtils.md5Hex(bytes), StandardCharsets.US_ASCII);
    }

    /**
     * MD5 of the UTF-8 text; "" for an empty or null text.
     */
    public static String md5Str(String text) {
        return TextUtils.isEmpty(text) ? "" : md5Bytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Last path segment of the URL, without query or fragment: "http://h/a/b.png?x=1" gives "b.png".
     */
    public static String getFileNameFromUrl(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
