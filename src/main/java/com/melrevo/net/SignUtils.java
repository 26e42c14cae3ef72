/*
 * Signs request parameters by sorting them by key, joining each key with its value and hashing the
 * result through BaseUtils.md5Bytes. addSign stores that signature under "zgSign" in the caller's
 * map. Also splits a query string into a map and gives an MD5 digest as lowercase hex bytes.
 */
package com.melrevo.net;

import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.CommonUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    public static Map<String, Object> createTimeMap() {
        Map<String, Object> timeMap = new HashMap<String, Object>();
        timeMap.put("time", System.currentTimeMillis());
        return timeMap;
    }

    /**
     * 计算签名，传入参数是不可变类型
     */
    public static String computeSign(Map<String, Object> params) {
        // The TreeMap copy sorts the keys and leaves the caller's map unchanged, so {b=2, a=1} is
        // joined as "a1b2". A value that CommonUtils.isNull reports as null adds only its key.
        Map<String, Object> map = new TreeMap<String, Object>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> element : map.entrySet()) {
            String key = element.getKey();
            sb.append(key);
            Object value = element.getValue();
            String valueStr = CommonUtils.isNull(value) ? "" : value.toString();
            sb.append(valueStr);
        }
        map.clear();
        return BaseUtils.md5Bytes(sb.toString().getBytes());
    }

    public static Map<String, Object> addSign(Map<String, Object> params) {
        if (params == null)
            return null;
        String sign = computeSign(params);
        // Mutates and returns the same map. The signature is computed first, so an older "zgSign"
        // already in the map is part of the signed text.
        params.put("zgSign", sign);
        return params;
    }

    /**
     * 将Url后面的参数解析成map
     */
    public static Map<String, Object> parseUrlParams(String url) {
        Map<String, Object> result = null;
        char[] str = url.toCharArray();
        StringBuilder sb = new StringBuilder();
        // The loop runs one step past the end so that the last pair is flushed. Only pieces with
        // exactly one '=' count: "a=1&b&c=x=y" gives {a=1}, and no valid pair at all returns null
        // rather than an empty map.
        for (int i = 0; i <= str.length; i++) {
            if (i < str.length && str[i] != '&') {
                sb.append(str[i]);
            } else {
                String[] params = sb.toString().split("=");
                if (params.length == 2) {
                    if (result == null) {
                        result = new HashMap<String, Object>();
                    }
                    result.put(params[0], params[1]);
                }
                sb = new StringBuilder();
            }
        }
        return result;
    }

    public static byte[] md5Hex(byte[] message) {
        StringBuilder hex = new StringBuilder(32);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(message);
            int j;
            for (int i = 0; i < hash.length; i++) {
                // Setting bit 0x100 makes three hex digits, so substring(1,3) keeps two with a
                // leading zero: 0x0a becomes "10a" and then "0a".
                j = 0x100 | (hash[i] & 0xFF);
                hex.append(Integer.toHexString(j).substring(1, 3));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return hex.toString().getBytes();
    }
}
